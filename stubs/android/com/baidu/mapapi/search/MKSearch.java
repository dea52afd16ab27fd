package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stands in for Baidu's route service. Answers each search on the main thread with a route computed from
 * its two nodes: two legs through a point between them (driving: the corner that the policy picks, or
 * straight for the shortest distance; walking: straight), each leg a step with its length in metres.
 * Transit: two bus rides in the given city, changing halfway. A node without a position (or transit
 * without a city) is answered with ERROR_RESULT_NOT_FOUND.
 */
public class MKSearch {
	public static final int ECAR_TIME_FIRST = 0;
	public static final int ECAR_DIS_FIRST = 1;
	public static final int ECAR_FEE_FIRST = 2;
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy = ECAR_TIME_FIRST;

	public boolean init(MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint via = null;
		if (located(start, end)) {
			via = drivingPolicy == ECAR_DIS_FIRST ? halfway(start.pt, end.pt)
					: drivingPolicy == ECAR_TIME_FIRST ? new GeoPoint(end.pt.getLatitudeE6(), start.pt.getLongitudeE6())
							: new GeoPoint(start.pt.getLatitudeE6(), end.pt.getLongitudeE6());
		}
		final MKRoute route = route(start, end, via, "驾车行驶");
		handler.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(new MKRoutePlan(route)),
						route == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKRoute route = route(start, end, located(start, end) ? halfway(start.pt, end.pt) : null, "步行");
		handler.post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(new MKRoutePlan(route)),
						route == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MKTransitRoutePlan found = null;
		if (located(start, end) && city != null && city.length() > 0) {
			found = new MKTransitRoutePlan();
			GeoPoint[] stops = { start.pt, halfway(start.pt, end.pt), end.pt };
			String[] names = { "起点站", "换乘站" };
			for (int i = 0; i < 2; i++) {
				int leg = distance(stops[i], stops[i + 1]);
				found.distance += leg;
				found.lines.add(new MKLine("在" + names[i] + "上车，乘坐" + city + (i + 1) + "路公交，行" + leg + "米"));
			}
		}
		final MKTransitRoutePlan plan = found;
		handler.post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(plan == null ? null : new MKTransitRouteResult(plan),
						plan == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	private static boolean located(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end, GeoPoint via, String verb) {
		if (via == null) {
			return null;
		}
		GeoPoint[] path = { start.pt, via, end.pt };
		MKRoute route = new MKRoute();
		for (int i = 0; i < 2; i++) {
			int leg = distance(path[i], path[i + 1]);
			route.distance += leg;
			route.steps.add(new MKStep((i == 0 ? "从起点出发，" : "") + verb + leg + "米"));
		}
		route.steps.add(new MKStep("到达终点"));
		return route;
	}

	private static GeoPoint halfway(GeoPoint a, GeoPoint b) {
		return new GeoPoint((a.getLatitudeE6() + b.getLatitudeE6()) / 2, (a.getLongitudeE6() + b.getLongitudeE6()) / 2);
	}

	/** Great-circle distance in metres. */
	static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
