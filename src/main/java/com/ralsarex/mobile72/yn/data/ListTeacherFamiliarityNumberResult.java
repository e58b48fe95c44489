/*
 * Parses the "qqlist" array of a reply into TeacherFamiliarityNumber entries and keeps the entry
 * count. Each entry holds a relation, a number and a "dn" value.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherFamiliarityNumberResult extends BaseData {

	private static final long serialVersionUID = -1093325913986156921L;
	private int mCount;
	private List<TeacherFamiliarityNumber> mList;

	/**
	 * Only "qqlist" itself is required. Per-item keys use opt getters, so a missing "number"
	 * becomes 0 and a missing string becomes empty.
	 */
	public static ListTeacherFamiliarityNumberResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("qqlist");
		final int size = jsonArray.length();
		ListTeacherFamiliarityNumberResult lss = new ListTeacherFamiliarityNumberResult();
		JSONObject item;
		TeacherFamiliarityNumber sms;
		lss.mList = new ArrayList<TeacherFamiliarityNumber>(size);
		for (int i = 0; i < size; i++) {
			item = jsonArray.getJSONObject(i);
			sms = new TeacherFamiliarityNumber();
			sms.setRelation(item.optString("relation"));
			sms.setNumber(item.optInt("number"));
			sms.setDn(item.optString("dn"));
			lss.mList.add(sms);
		}
		// Set once from the array length; replacing the list through setList leaves it unchanged.
		lss.mCount = size;
		return lss;
	}

	public List<TeacherFamiliarityNumber> getList() {
		return mList;
	}

	public void setList(List<TeacherFamiliarityNumber> list) {
		this.mList = list;
	}

	public int getCount() {
		return mCount;
	}
}
