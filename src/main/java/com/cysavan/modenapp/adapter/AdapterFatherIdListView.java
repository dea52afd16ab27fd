/*
 * Column list adapter in which each view_itemlv row shows a CompanyColumn's name; AdapterMore and
 * AdapterTitle reuse it unchanged.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;

import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 栏目列表: 每行显示栏目名称
 */
public class AdapterFatherIdListView extends BaseListAdapter<CompanyColumn> {

	public AdapterFatherIdListView(List<CompanyColumn> list, Context context) {
		super(context, list, R.layout.view_itemlv);
	}

	@Override
	protected void bind(View row, int position, CompanyColumn item) {
		setText(row, R.id.tv_item_lv, item.getColumnName());
	}
}
