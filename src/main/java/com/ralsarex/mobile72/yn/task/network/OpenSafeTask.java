/*
 * Sends the opensafe command with the caller's params unchanged, the verification code among them,
 * and reads the reply as a plain Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 开通“安全”业务（运营商收费业务，需短信验证码）。
 */
public class OpenSafeTask extends BaseApiRequestTask<Result> {

	public OpenSafeTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "opensafe";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromJsonObject(json);
	}
}
