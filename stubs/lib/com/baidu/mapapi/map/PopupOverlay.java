package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for com.baidu.mapapi.map.PopupOverlay of the old Baidu map SDK (not served by any
 * reachable repository): remembers the popup picture and point while it is shown.
 */
public class PopupOverlay extends Overlay {

	private final MapView mMapView;
	private final PopupClickListener mListener;
	private Bitmap mBitmap;
	private GeoPoint mPoint;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mMapView.invalidate();
	}

	public void hidePop() {
		mBitmap = null;
		mPoint = null;
		mMapView.invalidate();
	}

	public boolean isShowing() {
		return mBitmap != null;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

}
