package com.baidu.mapapi.map;

import android.view.View;

/** Stands in for Baidu's map SDK (a map renderer): a bubble view shown over the map; hidePop hides it. */
public class PopupOverlay {
	private final View popup;

	public PopupOverlay(View popup) {
		this.popup = popup;
	}

	public void hidePop() {
		popup.setVisibility(View.GONE);
	}
}
