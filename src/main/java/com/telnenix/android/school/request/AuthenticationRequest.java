/*
 * Builds the login request. Account, hashed password, class id and device details go into the
 * bundle under the LOGIN command, and unlike most requests here it reports that no token is
 * needed. The two shorter constructors delegate to the full one with different defaults, which
 * decide whether user_type is sent.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;
import com.telnenix.android.school.Utility;

public class AuthenticationRequest extends PostRequest {
	private String account;
	private String password;
	private long classId;
	private String deviceModel;
	private String deviceOs;
	private String deviceImei;
	private String key;
	private int user_type;

	public AuthenticationRequest(String account, String password) {
		// Uses user_type 0 rather than the -1 sentinel, so this login still sends user_type "0".
		this(account, password, 0L, "", "", "", "", 0);
	}

	public AuthenticationRequest(String account, String password,
			long classId, String deviceModel, String deviceOs,
			String deviceImei, String key) {
		// Passes -1, the value prepareParams treats as no user type, so user_type is left out of
		// the bundle.
		this(account, password, classId, deviceModel, deviceOs, deviceImei, key, -1);
	}
	
	public AuthenticationRequest(String account, String password,
			long classId, String deviceModel, String deviceOs,
			String deviceImei, String key,int usertype) {
		this.account = account;
		this.password = password;
		this.classId = classId;
		this.deviceModel = deviceModel;
		this.deviceOs = deviceOs;
		this.deviceImei = deviceImei;
		this.key = key;
		this.user_type = usertype;
	}

	public void prepareParams(Bundle params) {
		params.putString("username", account);
		// Only the Utility.md5 result of the password is placed in the bundle, never the raw
		// value.
		params.putString("password", Utility.md5(password));
		params.putString("commandtype", CommandType.LOGIN.stringValue());
		params.putString("classid", String.valueOf(classId));
		// Null device fields are replaced in the object itself with empty strings, so these three
		// keys are always present.
		if (deviceModel == null) deviceModel = "";
		params.putString("phone_model", deviceModel);
		if (deviceOs == null) deviceOs = "";
		params.putString("phone_system", deviceOs);
		if (deviceImei == null) deviceImei = "";
		params.putString("login_imei", deviceImei);
		if (key != null) params.putString("login_key", key);
		if(this.user_type != -1) params.putString("user_type", String.valueOf(this.user_type));
	}
	
	public boolean needToken() {
		return false;
	}

}
