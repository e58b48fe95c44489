package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for com.baidu.mapapi.search.MKRoute of the old Baidu map SDK (not served by any
 * reachable repository): a route given as start, end and the point strings of its steps.
 */
public class MKRoute {

	private GeoPoint mStart;
	private GeoPoint mEnd;
	private GeoPoint[][] mSteps;

	public MKRoute() {
	}

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] steps) {
		mStart = start;
		mEnd = end;
		mSteps = steps;
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public GeoPoint getEnd() {
		return mEnd;
	}

	public GeoPoint[][] getSteps() {
		return mSteps;
	}
}
