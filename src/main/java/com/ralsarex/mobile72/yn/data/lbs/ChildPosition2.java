/*
 * Holds a child's location report as strings and parses it from two JSON layouts. A single
 * camelCase object is read by fromJsonObject2 or fromJsonObjectForChat, and a snake_case array is
 * read by the nested ListChildPositionResult. Only the list parser fills childId and createDate;
 * the single-object path leaves them null.
 */
package com.ralsarex.mobile72.yn.data.lbs;

import android.text.TextUtils;

import com.ralsarex.mobile72.yn.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildPosition2 extends BaseData {

	private static final long serialVersionUID = 8249931277987261325L;

	/**
	 * 孩子姓名
	 */
	String childName;

	/**
	 * 孩子Dn
	 */
	String childDn;

	/**
	 * 经度
	 */
	String longitude;

	/**
	 * 纬度
	 */
	String latitude;

	String childId;

	String reportDate;

	String createDate;

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getChildDn() {
		return childDn;
	}

	public void setChildDn(String childDn) {
		this.childDn = childDn;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getReportDate() {
		return reportDate;
	}

	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Returns null both when the text is not a JSON object and when fromJsonObject2 rejects it.
	 */
	public static ChildPosition2 fromJsonObjectForChat(String str) {
		ChildPosition2 result = null;
		try {
			JSONObject json = new JSONObject(str);
			result = fromJsonObject2(json);
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * If any of the five keys is missing, getString throws and the partly filled object is
	 * discarded, so the caller gets null.
	 */
	public static ChildPosition2 fromJsonObject2(JSONObject json) {
		ChildPosition2 result = null;
		try {
			result = new ChildPosition2();
			result.setLongitude(json.getString("longitude"));
			result.setLatitude(json.getString("latitude"));
			result.setChildName(json.getString("childName"));
			result.setReportDate(json.getString("reportDate"));
			result.setChildDn(json.getString("childDn"));
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static class ListChildPositionResult extends BaseData {

		private static final long serialVersionUID = 5966194247811787779L;

		/**
		 * 孩子地址信息
		 */
		public List<ChildPosition2> mChildPositions;

		/**
		 * 孩子地址信息列表数量
		 */
		public int mCount;

		/**
		 * 构建ListChildPositionResult
		 * 
		 * @param childPositions
		 *            孩子地址信息列表
		 * @return
		 */
		public static ListChildPositionResult getListChildPositionResult(List<ChildPosition2> childPositions) {
			ListChildPositionResult result = new ListChildPositionResult();
			result.mChildPositions = childPositions;
			// mCount is fixed at the list's size when the result is built, so the list must not be
			// null.
			result.mCount = childPositions.size();
			return result;
		}

		/**
		 * 从解析json后的JSONObject对象中构造ListChildPositionResult
		 * 
		 * @param str
		 * @return
		 */
		public static ListChildPositionResult fromJsonObject(String str) throws JSONException {
			ListChildPositionResult result = null;

			// A null or empty string gives a null result. Text that is not a JSON array, or an
			// element that is not an object, throws JSONException out of this method.
			if (!TextUtils.isEmpty(str)) {
				result = new ListChildPositionResult();
				result.mChildPositions = new ArrayList<ChildPosition2>();

				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0, size = jsonArray.length(); i < size; i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					ChildPosition2 cp = new ChildPosition2();
					if (object != null) {
						try {
							cp.setChildName(object.getString("child_name"));
							cp.setChildId(object.getString("child_id"));
							// The longitude is read from the key longtitude, while fromJsonObject2
							// reads it from the key longitude.
							cp.setLongitude(object.getString("longtitude"));
							cp.setLatitude(object.getString("latitude"));
							cp.setReportDate(object.getString("reportDate"));
							cp.setCreateDate(object.getString("createDate"));
							cp.setChildDn(object.getString("child_dn"));
						} catch (JSONException e) {
							e.printStackTrace();
							// incomplete entries are skipped
							continue;
						}
					}
					// Reached only when all seven keys were read.
					result.mChildPositions.add(cp);
				}

				// mCount counts only the entries that were kept. An array of three objects where
				// the second lacks createDate gives a list of two and mCount 2.
				result.mCount = result.mChildPositions.size();
			}

			return result;
		}
	}

}
