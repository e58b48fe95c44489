/*
 * Parses the "msglist" array of a reply into a list of Praise entries, each built by
 * Praise.fromJsonObject, and keeps the number of entries read.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPraiseResult extends BaseData {

	private static final long serialVersionUID = 6689512309138682853L;

	private int mCount;
	private List<Praise> mPraises;
	private String desc;
	private String result;

	/**
	 * Throws JSONException if "msglist" is missing or an element is not an object. The count
	 * matches the array: 5 items give mCount 5, and an empty array gives 0 with an empty list.
	 */
	public static ListPraiseResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray;
		ListPraiseResult result = new ListPraiseResult();
			jsonArray = obj.getJSONArray("msglist");
			final int size = jsonArray.length();
			result.mPraises = new ArrayList<Praise>(size);
			for (int i = 0; i < size; i++) {
				result.mPraises.add(Praise.fromJsonObject(jsonArray.getJSONObject(i)));
			}
			result.mCount = size;
		return result;
	}

	public List<Praise> getmPraises() {
		return mPraises;
	}

	public void setmPraises(List<Praise> mPraises) {
		this.mPraises = mPraises;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
}
