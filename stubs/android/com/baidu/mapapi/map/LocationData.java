package com.baidu.mapapi.map;

/** Stands in for Baidu's map SDK: the position shown as "my location". */
public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
