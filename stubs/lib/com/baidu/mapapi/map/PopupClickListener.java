package com.baidu.mapapi.map;

/**
 * Stand-in for com.baidu.mapapi.map.PopupClickListener of the old Baidu map SDK (not served by any
 * reachable repository).
 */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
