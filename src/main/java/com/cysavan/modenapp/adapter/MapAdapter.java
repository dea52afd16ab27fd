/*
 * Adapter that lists route search choices as plain strings, one item_diebian row each, with the
 * text in tv_dianbian.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;

import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 地图路线搜索方式列表适配器
 */
public class MapAdapter extends BaseListAdapter<String> {

	public MapAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_diebian);
	}

	@Override
	protected void bind(View row, int position, String item) {
		setText(row, R.id.tv_dianbian, item);
	}
}
