/*
 * Parses an app list reply into a result code, a description and, only when the code is 1, a list
 * of SpecialAppInfo entries from "applist" with their count. For other codes the list stays null
 * and the count stays 0, so getResult should be checked before getmSpecialList is used.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSpecialAppResult extends BaseData {

	private static final long serialVersionUID = -3962276228550671074L;

	private int mCount;
	private int result;
	private String desc;
	private List<SpecialAppInfo> mSpecialList;

	/**
	 * "result" and "desc" must be present, or JSONException is thrown. The app fields are optional
	 * and default to empty strings.
	 */
	public static ListSpecialAppResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray;
		ListSpecialAppResult listSpecialAppResult = new ListSpecialAppResult();
		listSpecialAppResult.setResult(obj.getInt("result"));
		listSpecialAppResult.setDesc(obj.getString("desc"));
		// Reads the code again from obj rather than from the stored field; "applist" is required
		// only when the code equals 1.
		if (obj.getInt("result") == 1) {
			jsonArray = obj.getJSONArray("applist");
			final int size = jsonArray.length();
			listSpecialAppResult.mSpecialList = new ArrayList<SpecialAppInfo>(size);
			JSONObject item;
			SpecialAppInfo appinfo;
			for (int i = 0; i < size; i++) {
				item = jsonArray.getJSONObject(i);
				appinfo = new SpecialAppInfo();
				appinfo.setAppid(item.optString("appid"));
				appinfo.setAppname(item.optString("appname"));
				appinfo.setAppicon(item.optString("appicon"));
				appinfo.setAppurl(item.optString("appurl"));
				// The package name comes from the key "apppackagename".
				appinfo.setApppackname(item.optString("apppackagename"));
				listSpecialAppResult.mSpecialList.add(appinfo);
			}
			// Set only on success; for example, three apps give 3.
			listSpecialAppResult.mCount = size;
		}
		return listSpecialAppResult;
	}

	public List<SpecialAppInfo> getmSpecialList() {
		return mSpecialList;
	}

	public void setmSpecialList(List<SpecialAppInfo> mSpecialList) {
		this.mSpecialList = mSpecialList;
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

}
