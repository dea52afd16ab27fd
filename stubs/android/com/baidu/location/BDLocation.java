package com.baidu.location;

/** Stands in for Baidu's location SDK (the device's position fix): one position with its city and address. */
public class BDLocation {
	private final double latitude, longitude;
	private final float radius;
	private final String city, addrStr;

	public BDLocation(double latitude, double longitude, float radius, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The heading; a device standing still has none. */
	public float getDerect() {
		// Fixed 0 here; Baidu's gives the fix's heading.
		return 0f;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
