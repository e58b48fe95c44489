package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * Stand-in for com.baidu.mapapi.map.GraphicsOverlay of the old Baidu map SDK (not served by any
 * reachable repository): a layer of lines kept in a list.
 */
public class GraphicsOverlay extends Overlay {

	private final MapView mMapView;
	private final ArrayList<Graphic> mGraphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public long setData(Graphic graphic) {
		mGraphics.add(graphic);
		return mGraphics.size();
	}

	public ArrayList<Graphic> getAllGraphics() {
		return mGraphics;
	}
}
