/*
 * Defines the "adddiscusscomment" call for the shared request base. Its Bundle goes to the base
 * unchanged, and the JSON reply becomes a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddDiscussCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	
	public AddDiscussCommentTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscusscomment";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Parsing is left to Result.fromJsonObject, and its exceptions reach the caller.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
