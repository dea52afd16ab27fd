/*
 * Adapter for a horizontal strip of column titles that colours the selected position red and the
 * rest black, with an optional fixed width per item.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 横向标题栏: 每个标题宽 itemWidth, 选中的标题高亮
 */
public class AdapterHorizontalListView extends BaseListAdapter<CompanyColumn> {

	private int selected;
	private int itemWidth;

	public AdapterHorizontalListView(List<CompanyColumn> list, Context context, int selected, int itemWidth) {
		super(context, list, R.layout.view_itemhl);
		this.selected = selected;
		this.itemWidth = itemWidth;
	}

	/**
	 * Changes the highlighted position and redraws the rows, because only bind applies the
	 * colours.
	 */
	public void notifyDataSetChanged(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	protected void bind(View row, int position, CompanyColumn item) {
		// Only a positive itemWidth forces a fixed width and full height; otherwise the inflated
		// layout params stay as they are.
		if (itemWidth > 0) {
			row.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		TextView tv = (TextView) row.findViewById(R.id.tv_item);
		tv.setText(item.getColumnName());
		tv.setTextColor(context.getResources().getColor(position == selected ? R.color.red : R.color.black));
	}
}
