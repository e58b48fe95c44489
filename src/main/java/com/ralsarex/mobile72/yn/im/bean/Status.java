package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

/**
 * {"type":"status","id":..,"status":1|0}: a contact came online (1) or went offline (0).
 */
public class Status {

	private long id;

	private int status;

	public static Status fromJson_2(String json) {
		return new Gson().fromJson(json, Status.class);
	}

	public long getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}
}
