/*
 * Describes the "send_pwd" command. The caller's Bundle is forwarded to the base request task, and
 * the JSON reply is read into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class ForgetPasswordTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	
	public ForgetPasswordTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "send_pwd";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Failures while building the Result leave this method as exceptions.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
