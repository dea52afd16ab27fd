package com.baidu.mapapi.search;

/** Stands in for Baidu's route service: a transit search's plans. */
public class MKTransitRouteResult {
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
