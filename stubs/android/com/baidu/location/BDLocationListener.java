package com.baidu.location;

/** Stands in for Baidu's location SDK (the device's position fix): told of each position a LocationClient gets. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
