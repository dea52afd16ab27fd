package com.baidu.mapapi.search;

/** Stands in for Baidu's route service: told each search's result (error 0) or its error. */
public interface MKSearchListener {

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
