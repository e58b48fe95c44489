package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

/**
 * {"type":"secure","title":..,"message":..,"mobile":..,"notify_content":..,"msgid":n}: a safety
 * service push; notify_content is handed on to the watch module's message service.
 */
public class YnNewSecureMessage {

	private String title;

	private String message;

	private String mobile;

	private String notify_content;

	private int msgid;

	public static YnNewSecureMessage fromJson_2(String json) {
		return new Gson().fromJson(json, YnNewSecureMessage.class);
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNotify_content() {
		return notify_content;
	}

	public int getMsgid() {
		return msgid;
	}
}
