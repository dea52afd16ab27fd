/*
 * Builds the same article title rows as AdapterArticleMasterplateListView and adds no behaviour of
 * its own.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;

import com.cysavan.modenapp.model.ArticleMasterplate;

import java.util.List;

public class AdapterCompanyColumnListView extends AdapterArticleMasterplateListView {

	public AdapterCompanyColumnListView(Context context, List<ArticleMasterplate> list) {
		super(context, list);
	}
}
