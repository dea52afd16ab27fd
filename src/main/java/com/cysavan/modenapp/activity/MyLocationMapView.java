/*
 * Extends the Baidu MapView so that a touch the map itself does not handle hides a shared popup,
 * and adds an overlay whose markers offer route searches from the current position. Tapping a
 * marker shows a bottom PopupWindow listing five search modes. Picking one clears the previous
 * route state in MapActivity, starts the matching MKSearch query to that marker's point and closes
 * the popup. The popup, its list, the option strings, the search object and the current point all
 * live in static fields of MapActivity, which have to be set up before any marker is tapped.
 */
package com.cysavan.modenapp.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cysavan.modenapp.adapter.MapAdapter;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.ArrayList;

class MyLocationMapView extends MapView {
	/**
	 * Static, so every instance of this view hides the same popup. While it is null, touches skip
	 * the hide step.
	 */
	static PopupOverlay pop = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The popup is hidden only on ACTION_UP and only when the map did not handle the event.
		// Either way, every event is reported as consumed.
		if (!super.onTouchEvent(event)) {
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP)
				pop.hidePop();
		}
		return true;
	}

	/**
	 * 标志覆盖物类，点击时弹出路线搜索方式选择
	 */
	public static class MyOverlay extends ItemizedOverlay {

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return super.onTap(pt, mapView);
		}

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {

			final OverlayItem item = getItem(index);
			// Built on the first tap and reused afterwards. The order of the five strings must
			// match the position cases in the click listener below.
			if (MapActivity.share_PopupWindow == null) {
				MapActivity.lv_group = (ListView) MapActivity.view.findViewById(R.id.lvGroup);

				MapActivity.kind_selecter = new ArrayList<String>();
				MapActivity.kind_selecter.add("驾车搜索-时间优先");
				MapActivity.kind_selecter.add("驾车搜索-费用最少");
				MapActivity.kind_selecter.add("驾车搜索-距离最短");
				MapActivity.kind_selecter.add("公交搜索");
				MapActivity.kind_selecter.add("步行搜索");

				MapAdapter groupAdapter = new MapAdapter(MapActivity.mContext, MapActivity.kind_selecter);
				MapActivity.lv_group.setAdapter(groupAdapter);
				MapActivity.share_PopupWindow = new PopupWindow(MapActivity.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// These settings are applied again on every tap. Being focusable and outside-touchable
			// with a background set lets a touch outside the window close it.
			MapActivity.share_PopupWindow.setFocusable(true);
			MapActivity.share_PopupWindow.setOutsideTouchable(true);
			MapActivity.share_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
			MapActivity.share_PopupWindow.showAtLocation(MapActivity.mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// A new listener is set on each tap so that it captures this tap's item as the
			// destination.
			MapActivity.lv_group.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

					//清除上一次的路径信息
					MapActivity.route = null;
					MapActivity.transit = null;
					MapActivity.mBtnPre.setVisibility(View.INVISIBLE);
					MapActivity.mBtnNext.setVisibility(View.INVISIBLE);
					// The route runs from MapActivity.current_GeoPoint to the tapped marker's
					// point.
					GeoPoint dest_GeoPoint = item.getPoint();
					MKPlanNode cur_MKPlanNode = new MKPlanNode();
					cur_MKPlanNode.pt = MapActivity.current_GeoPoint;
					MKPlanNode dest_MKPlanNode = new MKPlanNode();
					dest_MKPlanNode.pt = dest_GeoPoint;
					// 驾车策略：0 时间优先，2 费用最少，1 距离最短
					switch (position) {
						case 0:
							MapActivity.mSearch.setDrivingPolicy(MKSearch.ECAR_TIME_FIRST);
							MapActivity.mSearch.drivingSearch(null, cur_MKPlanNode, null, dest_MKPlanNode);
							break;
						case 1:
							MapActivity.mSearch.setDrivingPolicy(MKSearch.ECAR_FEE_FIRST);
							MapActivity.mSearch.drivingSearch(null, cur_MKPlanNode, null, dest_MKPlanNode);
							break;
						case 2:
							MapActivity.mSearch.setDrivingPolicy(MKSearch.ECAR_DIS_FIRST);
							MapActivity.mSearch.drivingSearch(null, cur_MKPlanNode, null, dest_MKPlanNode);
							break;
						case 3:
							Log.i("公交", MapActivity.cityAddress + "-------------");
							MapActivity.mSearch.transitSearch(MapActivity.cityAddress, cur_MKPlanNode, dest_MKPlanNode);
							break;
						case 4:
							MapActivity.mSearch.walkingSearch(null, cur_MKPlanNode, null, dest_MKPlanNode);
							break;
						default:
							break;
					}
					// The popup is dismissed after any choice, including a position with no
					// matching case.
					if (MapActivity.share_PopupWindow != null) {
						MapActivity.share_PopupWindow.dismiss();
					}
				}
			});
			return true;
		}

	}
}
