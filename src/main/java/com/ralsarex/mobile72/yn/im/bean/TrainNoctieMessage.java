/*
 * Gson fills a training notice frame; a missing msgid reads as 0, and a missing msg or url as
 * null.
 */
package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

/**
 * {"type":"train","msg":..,"url":..,"msgid":n}: a training notice opening url.
 */
public class TrainNoctieMessage {

	private String msg;

	private String url;

	private int msgid;

	public static TrainNoctieMessage fromJson_2(String json) {
		return new Gson().fromJson(json, TrainNoctieMessage.class);
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}

	public int getMsgid() {
		return msgid;
	}
}
