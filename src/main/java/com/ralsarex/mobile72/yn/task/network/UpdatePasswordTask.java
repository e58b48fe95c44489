/*
 * Sends setpwd with the caller's params as given; this class does no encryption itself, and the
 * reply is read as a plain Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 修改密码（原密码与新密码均已加密）。
 */
public class UpdatePasswordTask extends BaseApiRequestTask<Result> {

	public UpdatePasswordTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "setpwd";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromJsonObject(json);
	}
}
