package com.baidu.mapapi.map;

/**
 * Stand-in for com.baidu.mapapi.map.Overlay of the old Baidu map SDK (not served by any reachable
 * repository): the common type of what MapView.getOverlays() holds.
 */
public abstract class Overlay {
}
