/*
 * Sets up the "adddiscusspraise" call. The caller's Bundle is passed on to the base task, and the
 * JSON reply is read into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 点赞
 */
public class AddDiscussPraiseTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {

	public AddDiscussPraiseTask(Bundle parmas) {
		super(parmas);
	}

	@Override
	protected String getCommandType() {
		return "adddiscusspraise";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Any failure inside Result.fromJsonObject leaves this method as an exception.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
