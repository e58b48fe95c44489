/*
 * Pairs a Child with its Position and gives null-guarded access to the position's validity and
 * coordinates. The nested ListChildPositionResult parses a JSON array string into a list of these
 * pairs. It reads each element's child and position objects separately, so a failure in one does
 * not affect the other.
 */
package com.ralsarex.mobile72.yn.data.lbs;

import android.text.TextUtils;

import com.ralsarex.mobile72.yn.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildPosition extends BaseData {

	private static final long serialVersionUID = -1497942688225379929L;

	/**
	 * 位置
	 */
	public Position position = new Position();

	/**
	 * 孩子
	 */
	public Child child = new Child();

	/**
	 * 位置信息是否有效。即是否有有效的经纬度数据。
	 * 
	 * @return
	 */
	public boolean valid() {
		boolean result = false;
		if (position != null) {
			result = position.valid();
		}
		return result;
	}

	public double getlatitude() {
		double result = 0;
		if (position != null) {
			result = position.getlatitude();
		}
		return result;
	}

	public double getlongitude() {
		double result = 0;
		if (position != null) {
			result = position.getlongitude();
		}
		return result;
	}

	public static class ListChildPositionResult extends BaseData {
		private static final long serialVersionUID = -657816178680519025L;

		/**
		 * 孩子地址信息
		 */
		public List<ChildPosition> mChildPositions;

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
		public static ListChildPositionResult getListChildPositionResult(List<ChildPosition> childPositions) {
			// mCount is taken from the list's size when the result is built, so the list must not
			// be null. Later changes to the list are not reflected in mCount.
			ListChildPositionResult result = new ListChildPositionResult();
			result.mChildPositions = childPositions;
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

			// A null or empty string yields a null result rather than an empty list. Text that is
			// not a JSON array, or an element that is not an object, throws JSONException.
			if (!TextUtils.isEmpty(str)) {
				result = new ListChildPositionResult();
				result.mChildPositions = new ArrayList<ChildPosition>();

				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0, size = jsonArray.length(); i < size; i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					ChildPosition cp = new ChildPosition();
					if (!object.isNull("child")) {
						try {
							Child child = new Child();

							// The new Child is assigned only after both keys are read. A missing
							// name or dn therefore leaves the default empty Child in place.
							JSONObject childJson = object.getJSONObject("child");
							child.name = childJson.getString("name");
							child.dn = childJson.getString("dn");

							cp.child = child;
						} catch (Exception e) {
						}
					}
					if (!object.isNull("position")) {
						try {
							JSONObject positionJson = object.getJSONObject("position");
							// If the position object lacks any of its four keys, fromJsonObject
							// returns null without throwing, so cp.position becomes null. If the
							// position key itself is missing, the default Position is kept.
							cp.position = Position.fromJsonObject(positionJson);
						} catch (Exception e) {
						}
					}
					result.mChildPositions.add(cp);
				}

				result.mCount = result.mChildPositions.size();
			}

			return result;
		}
	}
}
