/*
 * Gson fills code and message from an IM error frame; other keys such as type are ignored because
 * no field holds them.
 */
package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

/**
 * {"type":"error","code":403,"message":"..."}; 403 means the login token was refused.
 */
public class AuthError {

	private int code;

	private String message;

	public static AuthError fromJson_2(String json) {
		return new Gson().fromJson(json, AuthError.class);
	}

	public int getErrorCode() {
		return code;
	}

	public String getErroMessage() {
		return message;
	}
}
