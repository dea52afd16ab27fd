package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stands in for Baidu's route service: a search's start or end. */
public class MKPlanNode {
	public GeoPoint pt;
}
