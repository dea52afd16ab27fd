/*
 * Dialog with the given theme whose content is custom_progress, set in the constructor so that
 * setMessage can find its hint text view.
 */
package com.cysavan.modenapp.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cysavan.modenapp.yimeier.w.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_progress);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_loading_hint)).setText(message);
	}
}
