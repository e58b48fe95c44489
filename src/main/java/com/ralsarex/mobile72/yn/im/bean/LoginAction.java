/*
 * Builds a login message carrying the given token, with "android" as its source.
 */
package com.ralsarex.mobile72.yn.im.bean;

public class LoginAction extends Action {
	public LoginAction(String token) {
		super();
		put(KEY_ACTION, VALUE_LOGIN);
		put("token", token);
		put("from", "android");
	}
}
