/*
 * Article list adapter: each row is inflated from view_item_articlemasterplate and shows only the
 * article's title.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;
import android.view.View;

import com.cysavan.modenapp.model.ArticleMasterplate;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 文章列表: 每行显示文章标题
 */
public class AdapterArticleMasterplateListView extends BaseListAdapter<ArticleMasterplate> {

	public AdapterArticleMasterplateListView(Context context, List<ArticleMasterplate> list) {
		super(context, list, R.layout.view_item_articlemasterplate);
	}

	@Override
	protected void bind(View row, int position, ArticleMasterplate item) {
		// Other article fields, such as info and logo, are not shown in the row.
		setText(row, R.id.tv_title, item.getTitle());
	}
}
