package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for com.baidu.mapapi.map.MapController of the old Baidu map SDK (not served by any
 * reachable repository): keeps zoom level, click flag and centre.
 */
public class MapController {

	private int mZoom;
	private boolean mClickEnabled;
	private GeoPoint mCenter;

	MapController() {
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}

	public int getZoom() {
		return mZoom;
	}

	public void enableClick(boolean enable) {
		mClickEnabled = enable;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setCenter(GeoPoint center) {
		mCenter = center;
	}

	public GeoPoint getCenter() {
		return mCenter;
	}
}
