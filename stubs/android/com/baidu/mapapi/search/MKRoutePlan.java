package com.baidu.mapapi.search;

/** Stands in for Baidu's route service: one plan of a driving or walking search (one route). */
public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return route;
	}
}
