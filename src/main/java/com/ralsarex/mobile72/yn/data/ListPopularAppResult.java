/*
 * Parses an app list reply into a result code, a description and, only when the code is 1, a list
 * of PopularAppInfo entries from "applist" with their count. For any other code the list stays
 * null and the count stays 0, so getResult should be checked before the list is used. The setters
 * let any field be replaced after parsing.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPopularAppResult extends BaseData {

	private static final long serialVersionUID = -5953730317132845277L;

	private int mCount;
	private int result;
	private String desc;
	private List<PopularAppInfo> mPopularList;

	/**
	 * "result" and "desc" are required and throw JSONException when absent. The per-app keys use
	 * optString, so a missing key becomes an empty string instead of failing.
	 */
	public static ListPopularAppResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray;
		ListPopularAppResult listPopularAppResult = new ListPopularAppResult();
		listPopularAppResult.setResult(obj.getInt("result"));
		listPopularAppResult.setDesc(obj.getString("desc"));
		// The code is read again from obj rather than from the stored field. A value of 0 or 2,
		// for example, skips the array, and "applist" need not be present then.
		if (obj.getInt("result") == 1) {
			jsonArray = obj.getJSONArray("applist");
			final int size = jsonArray.length();
			listPopularAppResult.mPopularList = new ArrayList<PopularAppInfo>(size);
			JSONObject item;
			PopularAppInfo appinfo;
			for (int i = 0; i < size; i++) {
				item = jsonArray.getJSONObject(i);
				appinfo = new PopularAppInfo();
				appinfo.setAppid(item.optString("appid"));
				appinfo.setAppname(item.optString("appname"));
				appinfo.setAppicon(item.optString("appicon"));
				appinfo.setAppurl(item.optString("appurl"));
				appinfo.setAndroidpopwinurl(item.optString("androidpopwinurl"));
				listPopularAppResult.mPopularList.add(appinfo);
			}
			// Set only on the success path, to the array length; two apps give 2.
			listPopularAppResult.mCount = size;
		}
		return listPopularAppResult;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<PopularAppInfo> getmPopularList() {
		return mPopularList;
	}

	public void setmPopularList(List<PopularAppInfo> mPopularList) {
		this.mPopularList = mPopularList;
	}

}
