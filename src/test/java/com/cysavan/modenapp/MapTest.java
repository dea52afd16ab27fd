/*
 * Drives MapActivity under Robolectric. The company is read from stubs/server/content.json into
 * the static MainActivity.company. The test then taps that company's marker overlay and picks
 * searches from its popup list. MapActivity's static fields are read directly: route, transit, the
 * step buttons and the popup list. The second search must clear what the first one set, so the
 * checks run in order.
 */
package com.cysavan.modenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cysavan.modenapp.activity.MainActivity;
import com.cysavan.modenapp.activity.MapActivity;
import com.cysavan.modenapp.model.Company;
import com.cysavan.modenapp.model.CompanyColumn;
import com.cysavan.modenapp.yimeier.w.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map: the company's marker, a route search from here to it, and stepping through the result. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Posted main-thread work, such as a search result, is handled only when this drains the main
	 * looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the company's marker and chooses the search at the given row of the popup list. */
	private static void search(MapView map, GeoPoint company, int kind) {
		// The tap goes to the first overlay at the company's own point. It must report the tap as
		// handled and open the shared popup with 5 rows.
		assertTrue(map.getOverlays().get(0).onTap(company, map));
		assertTrue(MapActivity.share_PopupWindow.isShowing());
		assertEquals(5, MapActivity.lv_group.getAdapter().getCount());
		// kind is passed as both the position and the id, with no item view. idle() then lets the
		// search result arrive.
		MapActivity.lv_group.performItemClick(null, kind, kind);
		idle();
	}

	@Test
	public void markerTapSearchesARouteToTheCompanyAndStepsThroughIt() throws Exception {
		// The company is decoded as UTF-8 and stored in the static field. The activity and the
		// GeoPoint below then work from the same record.
		MainActivity.company = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/content.json")),
				StandardCharsets.UTF_8)).getObject("company", Company.class);
		CompanyColumn column = new CompanyColumn();
		column.setColumnName("地图导航");
		// The column goes in under the extra key CompanyColumn.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("CompanyColumn", column);
		MapActivity a = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		idle();
		MapView map = a.findViewById(R.id.bmapView);
		// GeoPoint takes integer microdegrees. A latitude of 39.915 becomes 39915000, and the cast
		// drops anything past the sixth decimal.
		GeoPoint company = new GeoPoint((int) (MainActivity.company.getLatitude() * 1E6),
				(int) (MainActivity.company.getLongitude() * 1E6));
		TextView step = a.findViewById(R.id.popinfo);

		// Row 0 sets route and clears transit. The step text starts on a total-distance line, then
		// the steps, and three next presses reach the end text.
		search(map, company, 0);
		assertNotNull(MapActivity.route);
		assertNull(MapActivity.transit);
		assertEquals(View.VISIBLE, MapActivity.mBtnNext.getVisibility());
		assertTrue(step.getText().toString().matches("全程\\d+米"));
		MapActivity.mBtnNext.performClick();
		assertTrue(step.getText().toString().matches("从起点出发，驾车行驶\\d+米"));
		MapActivity.mBtnNext.performClick();
		MapActivity.mBtnNext.performClick();
		assertEquals("到达终点", step.getText().toString());

		// Row 3 swaps to a transit result, so route is null again. Two next presses and one
		// previous press land back on the first transit step.
		search(map, company, 3);
		assertNull(MapActivity.route);
		assertNotNull(MapActivity.transit);
		MapActivity.mBtnNext.performClick();
		MapActivity.mBtnNext.performClick();
		MapActivity.mBtnPre.performClick();
		assertTrue(step.getText().toString().matches("在起点站上车，乘坐北京市1路公交，行\\d+米"));
	}
}
