package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Baidu's map SDK (a map renderer): markers on a MapView. A tap at a position is handed to
 * onTap(index) of the marker within the marker's reach of it (TAP_REACH millionths of a degree).
 */
public class ItemizedOverlay {
	static final int TAP_REACH = 1000;
	protected final Drawable marker;
	protected final MapView mapView;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.marker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			if (Math.abs(p.getLatitudeE6() - pt.getLatitudeE6()) <= TAP_REACH
					&& Math.abs(p.getLongitudeE6() - pt.getLongitudeE6()) <= TAP_REACH) {
				return onTap(i);
			}
		}
		return false;
	}
}
