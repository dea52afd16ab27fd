/*
 * Department list adapter that takes the list before the context; each view_itemlv row shows the
 * department name in tv_item_lv.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;

import com.cysavan.modenapp.model.BeanDepartment;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 科室列表: 每行显示科室名称
 */
public class AdapterDepartmentListView extends BaseListAdapter<BeanDepartment> {

	public AdapterDepartmentListView(List<BeanDepartment> list, Context context) {
		super(context, list, R.layout.view_itemlv);
	}

	@Override
	protected void bind(View row, int position, BeanDepartment item) {
		setText(row, R.id.tv_item_lv, item.getName());
	}
}
