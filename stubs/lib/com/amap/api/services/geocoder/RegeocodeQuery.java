package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap search SDK (not served
 * by any reachable repository): the point to name. The radius (metres) and the coordinate type are
 * taken but unused: the stand-in always names the nearest place of its table.
 */
public class RegeocodeQuery {

	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
