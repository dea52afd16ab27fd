/*
 * Serializable company record that MainActivity parses from the company key of the main response
 * and keeps in a static field.
 */
package com.cysavan.modenapp.model;

import java.io.Serializable;

public class Company implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	/**
	 * MapActivity opens the dialer with this number.
	 */
	private String phone;
	private String wapstite;
	private String shangwutong;
	/**
	 * Latitude and longitude are in degrees; MapActivity multiplies them by 1E6 to build GeoPoint
	 * integers, and both are 0 when never set.
	 */
	private double latitude;
	private double longitude;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * MapActivity uses the name as the title of the company marker.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWapstite() {
		return wapstite;
	}

	public void setWapstite(String wapstite) {
		this.wapstite = wapstite;
	}

	public String getShangwutong() {
		return shangwutong;
	}

	public void setShangwutong(String shangwutong) {
		this.shangwutong = shangwutong;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
