/*
 * Sends a "photo.addComment" request as GET through the community-API base and turns the reply
 * text into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.shequ.BaseSheQuApiRequestTask;

import org.json.JSONObject;

public class AddImageCommentTask extends BaseSheQuApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {

	public AddImageCommentTask(Bundle parmas) {
		super(parmas,RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "photo.addComment";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(String res) throws Exception {
		// The reply must be JSON object text, because new JSONObject throws JSONException
		// otherwise, before fromJsonObject_sq runs.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject_sq(new JSONObject(res));
		return result;
	}
}
