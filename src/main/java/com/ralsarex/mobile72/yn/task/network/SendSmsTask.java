/*
 * Sends the "sendmsg" command with a Bundle such as the one from
 * RequestUtils.SendSmsBuilder.build, and turns the JSON reply into a Result through
 * Result.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendSmsTask extends BaseApiRequestTask<Result> {
	public SendSmsTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "sendmsg";
	}

	@Override
	protected Result onHandleResponse(JSONObject response) throws Exception {
		return Result.fromJsonObject(response);
	}
}
