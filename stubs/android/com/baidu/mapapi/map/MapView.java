package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Baidu's map SDK (a map renderer): a plain view that keeps its overlays. */
public class MapView extends View {
	private final List<ItemizedOverlay> overlays = new ArrayList<ItemizedOverlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<ItemizedOverlay> getOverlays() {
		return overlays;
	}

	/**
	 * Draws no map here, unlike Baidu's MapView.
	 */
	public void refresh() {
		invalidate();
	}
}
