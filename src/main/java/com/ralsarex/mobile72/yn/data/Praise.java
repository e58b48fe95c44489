package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One praise of a discussion ("msglist" item of getdiscusspraiselist): id, userid, username,
 * time. The id is the paging cursor (msgid) of the next page.
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 3066489240557211359L;

	private long id;
	private long userId;
	private String userName;
	private String time;

	/**
	 * "id" is required; the other keys fall back to 0 and "".
	 */
	public static Praise fromJsonObject(JSONObject json) throws JSONException {
		Praise praise = new Praise();
		praise.id = json.getLong("id");
		praise.userId = json.optLong("userid");
		praise.userName = json.optString("username");
		praise.time = json.optString("time");
		return praise;
	}

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

}
