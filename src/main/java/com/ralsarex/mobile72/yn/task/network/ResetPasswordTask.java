/*
 * Sends the given parameters as the "send_pwd" command through BaseApiRequestTask, passing false
 * as the first constructor argument, and parses the reply with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class ResetPasswordTask extends BaseApiRequestTask<Result> {
	public ResetPasswordTask(Bundle params) {
		super(false, params);
	}

	@Override
	protected String getCommandType() {
		return "send_pwd";
	}

	@Override
	protected Result onHandleResponse(JSONObject response) throws Exception {
		return Result.fromJsonObject(response);
	}
}
