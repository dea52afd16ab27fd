/*
 * Article title list adapter that takes the list before the context and otherwise matches
 * AdapterArticleMasterplateListView.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;

import com.cysavan.modenapp.model.ArticleMasterplate;

import java.util.List;

public class AdapterDetailTabHostListView extends AdapterArticleMasterplateListView {

	public AdapterDetailTabHostListView(List<ArticleMasterplate> list, Context context) {
		super(context, list);
	}
}
