package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for com.baidu.mapapi.map.Geometry of the old Baidu map SDK (not served by any reachable
 * repository): the points of a polyline.
 */
public class Geometry {

	private GeoPoint[] mPoints = new GeoPoint[0];

	public Geometry() {
	}

	public void setPolyLine(GeoPoint[] points) {
		mPoints = points;
	}

	public GeoPoint[] getPoints() {
		return mPoints;
	}
}
