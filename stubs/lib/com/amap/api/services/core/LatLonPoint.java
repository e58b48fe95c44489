package com.amap.api.services.core;

/**
 * Stand-in for com.amap.api.services.core.LatLonPoint of the AMap search SDK (not served by any
 * reachable repository): a point in degrees (GCJ-02, as the map gives it).
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
