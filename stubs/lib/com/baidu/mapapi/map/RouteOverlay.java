package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

/**
 * Stand-in for com.baidu.mapapi.map.RouteOverlay of the old Baidu map SDK (not served by any
 * reachable repository): a layer holding one route.
 */
public class RouteOverlay extends Overlay {

	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	public MKRoute getRoute() {
		return mRoute;
	}
}
