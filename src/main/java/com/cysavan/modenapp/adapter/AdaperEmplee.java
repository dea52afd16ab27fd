/*
 * Employee list adapter that takes the context first and leaves all row binding to
 * AdapterDepartmentDetailListView.
 */
package com.cysavan.modenapp.adapter;

import android.content.Context;

import com.cysavan.modenapp.model.BeanEmployee;

import java.util.List;

public class AdaperEmplee extends AdapterDepartmentDetailListView {

	public AdaperEmplee(Context context, List<BeanEmployee> list) {
		super(list, context);
	}
}
