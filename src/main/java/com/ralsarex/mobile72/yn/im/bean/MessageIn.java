package com.ralsarex.mobile72.yn.im.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of an incoming IM frame: {"type": "..."}; the typed beans read the rest.
 */
public class MessageIn {

	private String type;

	public static MessageIn fromJson(String json) throws JSONException {
		MessageIn in = new MessageIn();
		in.type = new JSONObject(json).getString("type");
		return in;
	}

	public String getType() {
		return type;
	}
}
