/*
 * Holds one location report as strings, read from a CursorHelper row or from JSON, and turns the
 * coordinate strings into numbers on demand. Parse failures are absorbed: the JSON factories
 * return null, and the coordinate getters fall back to 0.
 */
package com.ralsarex.mobile72.yn.data.lbs;

import android.text.TextUtils;

import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Position extends BaseData {

	private static final long serialVersionUID = -2704686335826324305L;

	/**
	 * 经度
	 */
	public String longitude;

	/**
	 * 纬度
	 */
	public String latitude;

	/**
	 * 定位时间
	 */
	public String reportDate;

	/**
	 * 定位方式:0/1/2 0：默认为0,业务未定，1：手表发送,2：APP发送
	 */
	public String reportType;

	/**
	 * 地址描述信息
	 */
	public String address;

	/**
	 * The column names reportdate and reporttype are all lower case, unlike the camelCase JSON
	 * keys.
	 */
	public static Position fromCursorHelper(CursorHelper helper) {
		Position position = new Position();
		position.longitude = helper.getString("longitude");
		position.latitude = helper.getString("latitude");
		position.reportDate = helper.getString("reportdate");
		position.reportType = helper.getString("reporttype");
		position.address = helper.getString("address");
		return position;
	}

	/**
	 * 从解析json后的JSONObject对象中构造Position
	 * 
	 * @param json
	 * @return
	 */
	public static Position fromJsonObject(String str) {
		// Text that is not a JSON object gives null, the same result the overload below gives for
		// a missing key.
		Position result = null;
		try {
			JSONObject json = new JSONObject(str);
			result = fromJsonObject(json);
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * 从解析json后的JSONObject对象中构造Position
	 * 
	 * @param json
	 * @return
	 */
	public static Position fromJsonObject(JSONObject json) {
		// address is not read, so it stays null. A missing longitude, latitude, reportDate or
		// reportType key makes the whole result null.
		Position result = null;
		try {
			result = new Position();
			result.longitude = json.getString("longitude");
			result.latitude = json.getString("latitude");
			result.reportDate = json.getString("reportDate");
			result.reportType = json.getString("reportType");
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 位置信息是否有效。即是否有有效的经纬度数据。
	 * 
	 * @return
	 */
	public boolean valid() {
		boolean result = false;

		// Both strings must be non-empty, parse as doubles and be nonzero. A value of "0" for
		// either gives false, and so does "abc", whose parse error is swallowed.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			try {
				double dLatitude = Double.parseDouble(latitude);
				double dLongitude = Double.parseDouble(longitude);
				if (dLatitude != 0 && dLongitude != 0) {
					result = true;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	public double getlatitude() {
		double result = 0;
		// Empty or unparseable text gives 0, the same value as a real zero latitude, so only valid
		// tells the two cases apart.
		if (!TextUtils.isEmpty(latitude)) {
			try {
				result = Double.parseDouble(latitude);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public double getlongitude() {
		double result = 0;
		if (!TextUtils.isEmpty(longitude)) {
			try {
				result = Double.parseDouble(longitude);
			} catch (Exception e) {
			}
		}
		return result;
	}
}
