/*
 * Passes the request params to BaseApiRequestTask, names the command "adddiscuss", and turns the
 * JSON reply into a plain Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 家校通写话题。
 */
public class WriteDiscussTask extends BaseApiRequestTask<Result> {

	public WriteDiscussTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		// Only the shared Result fields are read from the reply.
		return Result.fromJsonObject(json);
	}
}
