/*
 * Builds the parameters for a verification-code request: the username, the fixed message type and
 * the user type, plus a class id when one is given. The two-argument constructor passes a null
 * class id.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 获取手机验证码 (getdentify). msgtype is always "11"; classid is sent only when given. Sent
 * without a token.
 */
public class VerificationSmsRequest extends PostRequest {

	/**
	 * This value is sent unchanged on every request, whatever the user type.
	 */
	private static final String MSG_TYPE = "11";

	private String username;
	private int userType;
	private String classid;

	public VerificationSmsRequest(String username, int userType) {
		this(username, userType, null);
	}

	public VerificationSmsRequest(String username, int userType, String classid) {
		this.username = username;
		this.userType = userType;
		this.classid = classid;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_DENTIFY.stringValue());
		params.putString("username", username == null ? "" : username);
		params.putString("msgtype", MSG_TYPE);
		params.putString("type", String.valueOf(userType));
		// When no class id is given, the key is left out entirely instead of being sent as "".
		if (classid != null)
			params.putString("classid", classid);
	}

	/**
	 * Returns false on every call, whatever the fields hold.
	 */
	public boolean needToken() {
		return false;
	}

}
