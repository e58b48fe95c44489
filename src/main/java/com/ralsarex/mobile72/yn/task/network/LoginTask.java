/*
 * Sends the login command, passing false as the first base-constructor argument as
 * GetVCodeNotLoginTask does, and builds a LoginResult from the reply.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.LoginResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 登录（不带令牌）。
 */
public class LoginTask extends BaseApiRequestTask<LoginResult> {

	public LoginTask(Bundle params) {
		super(false, params);
	}

	@Override
	protected String getCommandType() {
		return "login";
	}

	@Override
	protected LoginResult onHandleResponse(JSONObject json) throws Exception {
		return LoginResult.fromJsonObject(json);
	}
}
