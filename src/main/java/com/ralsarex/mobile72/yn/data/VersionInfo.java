package com.ralsarex.mobile72.yn.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of "uploadversion": whether a newer client exists, whether it must be installed, its
 * description and its download address.
 */
public class VersionInfo extends BaseData {

	private static final long serialVersionUID = 7480225036158203194L;

	private boolean update;
	private boolean force;
	private String description;
	private String url;

	/**
	 * Keys update and forceUpdate (booleans, false when absent), description and url (strings,
	 * "" when absent).
	 */
	public static VersionInfo fromJsonObject(JSONObject json) throws JSONException {
		VersionInfo info = new VersionInfo();
		info.update = json.optBoolean("update");
		info.force = json.optBoolean("forceUpdate");
		info.description = json.optString("description");
		info.url = json.optString("url");
		return info;
	}

	public boolean isUpdate() {
		return update;
	}

	public boolean isForce() {
		return force;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

}
