/*
 * Posts the params to the class-work "login" path and builds a LoginResult from the JSON reply.
 * This class checks no code itself, and a body that is not a JSON object throws JSONException,
 * which syncExecute records as a failure.
 */
package com.ralsarex.mobile72.yn.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.clazzwork.LoginResult;

import org.json.JSONObject;

/**
 * 登录班级作业服务（参数 userid：老师为用户 id，家长为手机号），得到 IM token 和用户信息；
 * token 为空表示该账号没有聊天账号。
 */
public class LoginTask extends BaseClazzWorkRequestTask<LoginResult> {

	public LoginTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getPath() {
		return "login";
	}

	@Override
	protected LoginResult handleResponse(String response) throws Exception {
		return LoginResult.fromJsonObject(new JSONObject(response));
	}
}
