/*
 * Sets up the "feedback" call. The Bundle goes to the base request task, and the JSON reply is
 * parsed into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class FeedBackTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	public FeedBackTask(Bundle params) {
		super(params);
	}
	@Override
	protected String getCommandType() {
		return "feedback";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Any exception from Result.fromJsonObject propagates through the throws clause.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
