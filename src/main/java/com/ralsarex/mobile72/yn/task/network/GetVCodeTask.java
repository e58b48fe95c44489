/*
 * Sends getdentify through the one-argument base constructor, unlike GetVCodeNotLoginTask, which
 * passes false first; the reply is read by Result.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取短信验证码（已登录）。
 */
public class GetVCodeTask extends BaseApiRequestTask<Result> {

	public GetVCodeTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getdentify";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromJsonObject(json);
	}
}
