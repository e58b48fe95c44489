package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for com.baidu.mapapi.map.ItemizedOverlay of the old Baidu map SDK (not served by any
 * reachable repository): a layer of markers kept in a list. A tap on a marker calls onTap(index),
 * a tap elsewhere on the map onTap(point, map); both do nothing here.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private final Drawable mDefaultMarker;
	private final MapView mMapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	public ArrayList<Item> getAllItem() {
		return mItems;
	}

	public int size() {
		return mItems.size();
	}

	public Drawable getDefaultMarker() {
		return mDefaultMarker;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
