/*
 * Employee list adapter that takes the list before the context; each item_employee row shows the
 * name, position and department.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;

import com.cysavan.modenapp.model.BeanEmployee;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 员工列表: 每行显示姓名, 职位, 科室
 */
public class AdapterDepartmentDetailListView extends BaseListAdapter<BeanEmployee> {

	public AdapterDepartmentDetailListView(List<BeanEmployee> list, Context context) {
		super(context, list, R.layout.item_employee);
	}

	@Override
	protected void bind(View row, int position, BeanEmployee item) {
		// Each call overwrites all three texts, so a reused row keeps no values from its previous
		// employee.
		setText(row, R.id.tv_name, item.getName());
		setText(row, R.id.tv_zhiwei, item.getPosition());
		setText(row, R.id.tv_bumen, item.getDepartment());
	}
}
