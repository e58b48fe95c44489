/*
 * Defines the "dentifylogin" call. The caller's Bundle goes to the base request task, and the JSON
 * reply is parsed into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DentifyLoginTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	
	public DentifyLoginTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "dentifylogin";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Failures in Result.fromJsonObject leave this method as exceptions.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
