/*
 * Base list adapter that inflates one row layout per item and reuses recycled rows, while each
 * subclass fills a row through bind.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器基类: 用 layout 生成每一行, 由子类 bind 填充内容
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	private int layout;

	public BaseListAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false gives the row the parent's layout params without
			// adding it to the parent.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bind(convertView, position, getItem(position));
		return convertView;
	}

	protected void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	protected abstract void bind(View row, int position, T item);
}
