/*
 * Map screen that marks the company's position, keeps the device's current position and city from
 * the Baidu location client, and shows route search results one step at a time. Many fields are
 * public statics that other classes can reach. initViews resets the route fields, because statics
 * outlive each activity instance. The MKSearch listener passes the first plan of each result to
 * showRoute, which stores it and resets the step index. The Pre and Next buttons then walk through
 * that plan.
 */
package com.cysavan.modenapp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cysavan.modenapp.model.Company;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.util.List;

/**
 * 地图: 标出公司位置, 点击标志选择路线搜索方式, 从当前位置到公司, 上一步/下一步查看路线
 */
public class MapActivity extends BaseActivity implements OnClickListener {
	public static PopupWindow share_PopupWindow;
	public static ListView lv_group;
	public static View view;
	public static List<String> kind_selecter;
	public static Context mContext;
	public static MyLocationMapView mMapView;
	public static MKRoute route;
	public static MKTransitRoutePlan transit;
	public static Button mBtnPre, mBtnNext;
	public static GeoPoint current_GeoPoint;
	public static MKSearch mSearch;
	public static String cityAddress;

	private ImageView iv_top_back, iv_top_call;
	private TextView tv_top_titel, tv_step;
	private LocationClient mLocClient;
	/**
	 * -1 means no step is shown yet, so the first Next shows step 0.
	 */
	private int nodeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_call = (ImageView) findViewById(R.id.iv_top_call);
		tv_top_titel = (TextView) findViewById(R.id.tv_top_titel);
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		tv_step = (TextView) findViewById(R.id.popinfo);
	}

	@Override
	protected void initViews() {
		mContext = this;
		view = getLayoutInflater().inflate(R.layout.group_list, null);
		// Statics keep values from an earlier instance, so the route state is cleared here.
		share_PopupWindow = null;
		route = null;
		transit = null;
		current_GeoPoint = null;
		MyLocationMapView.pop = new PopupOverlay(tv_step);
		tv_top_titel.setText(((CompanyColumn) getIntent().getSerializableExtra("CompanyColumn")).getColumnName());
		iv_top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_top_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, and this relies on
				// MainActivity.company having been loaded.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MainActivity.company.getPhone())));
			}
		});
		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	protected void initLocalDatas() {
		Company company = MainActivity.company;
		// Degrees are scaled to integer microdegrees; for example, a latitude of 30.5 becomes
		// 30500000, and the cast truncates any finer part.
		GeoPoint companyPoint = new GeoPoint((int) (company.getLatitude() * 1E6), (int) (company.getLongitude() * 1E6));
		MyLocationMapView.MyOverlay overlay = new MyLocationMapView.MyOverlay(getResources().getDrawable(R.drawable.ic_launcher), mMapView);
		overlay.addItem(new OverlayItem(companyPoint, company.getName(), ""));
		mMapView.getOverlays().add(overlay);
		mMapView.refresh();

		mSearch = new MKSearch();
		mSearch.init(new MKSearchListener() {
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
				// Error 0 means success, and only the first plan's first route is used; any other
				// error passes nulls, so showRoute shows the not-found toast.
				showRoute(error == 0 ? result.getPlan(0).getRoute(0) : null, null);
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
				showRoute(null, error == 0 ? result.getPlan(0) : null);
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
				showRoute(error == 0 ? result.getPlan(0).getRoute(0) : null, null);
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each location fix replaces the current point and city with the latest values.
				current_GeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
				cityAddress = location.getCity();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, coordinates are requested as bd09ll, and addrType all asks for address
		// details such as the city read in onReceiveLocation.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void initWebDatas() {
	}

	@Override
	protected void onDestroy() {
		// Location updates stop with the screen, and a popup that is still open is dismissed.
		mLocClient.stop();
		if (share_PopupWindow != null) {
			share_PopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 显示搜索结果: 驾车/步行为 route, 公交为 transit
	 */
	private void showRoute(MKRoute foundRoute, MKTransitRoutePlan foundTransit) {
		// Both values are null when the search failed or found nothing.
		if (foundRoute == null && foundTransit == null) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		route = foundRoute;
		transit = foundTransit;
		nodeIndex = -1;
		mBtnPre.setVisibility(View.VISIBLE);
		mBtnNext.setVisibility(View.VISIBLE);
		// Example: a 1200 m driving route shows its total of 1200 with the meter suffix, and the
		// first Next replaces that text with step 0.
		showStep("全程" + (route != null ? route.getDistance() : transit.getDistance()) + "米");
	}

	private void showStep(String text) {
		tv_step.setText(text);
		tv_step.setVisibility(View.VISIBLE);
	}

	/**
	 * 上一步/下一步
	 */
	@Override
	public void onClick(View v) {
		// Driving and walking routes count steps and transit plans count lines; with no result the
		// count is 0, so every click is ignored.
		int count = route != null ? route.getNumSteps() : transit != null ? transit.getNumLines() : 0;
		int index = v == mBtnPre ? nodeIndex - 1 : nodeIndex + 1;
		// Example with 3 steps: Next from -1 moves to 0, 1 and 2, a fourth Next gives 3 and is
		// ignored, and Pre at 0 gives -1 and is ignored.
		if (index < 0 || index >= count) {
			return;
		}
		nodeIndex = index;
		showStep(route != null ? route.getStep(index).getContent() : transit.getLine(index).getTip());
	}
}
