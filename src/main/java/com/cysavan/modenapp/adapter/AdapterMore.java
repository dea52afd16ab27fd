/*
 * Gives the same column-name rows as AdapterFatherIdListView and adds nothing of its own.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;

import com.cysavan.modenapp.model.CompanyColumn;

import java.util.List;

public class AdapterMore extends AdapterFatherIdListView {

	public AdapterMore(List<CompanyColumn> list, Context context) {
		super(list, context);
	}
}
