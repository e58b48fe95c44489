package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the video list request. No screen reads the videos, so each "msglist" entry is kept
 * as its raw JSON text.
 */
public class ListVideoResult extends BaseData {

	private static final long serialVersionUID = 4127605829733174420L;

	private int mCount;
	private List<String> mVideos;

	/**
	 * A missing "msglist" gives an empty list and a count of 0.
	 */
	public static ListVideoResult fromJsonObject(JSONObject json) throws JSONException {
		ListVideoResult result = new ListVideoResult();
		JSONArray jsonArray = json.optJSONArray("msglist");
		final int size = jsonArray == null ? 0 : jsonArray.length();
		result.mVideos = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			result.mVideos.add(jsonArray.get(i).toString());
		}
		result.mCount = size;
		return result;
	}

	public int getCount() {
		return mCount;
	}

	public List<String> getVideos() {
		return mVideos;
	}

}
