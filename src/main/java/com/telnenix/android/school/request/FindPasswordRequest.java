/*
 * Starts password recovery for a username, sending the user type and the dentifyCode value under
 * the dentify key, all as given. It overrides the PostRequest default to report that no token is
 * needed.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class FindPasswordRequest extends PostRequest {

	private String username;
	private String userType;
	private String dentifyCode;

	public FindPasswordRequest(String username,String userType,String dentifyCode) {
		this.username = username;
		this.userType = userType;
		this.dentifyCode = dentifyCode;

	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.FIND_PASSWORD.stringValue());
		params.putString("username", username);
		params.putString("usertype", userType);
		params.putString("dentify", dentifyCode);

	}
	
	public boolean needToken() {
		return false;
	}

}
