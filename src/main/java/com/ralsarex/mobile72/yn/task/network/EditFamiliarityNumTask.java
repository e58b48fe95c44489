/*
 * Describes the "editteacherfamiliaritynumber" call. The Bundle is forwarded to the base request
 * task, and the JSON reply is read into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class EditFamiliarityNumTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	
	public EditFamiliarityNumTask(Bundle params) {
		super(params);
	}
	@Override
	protected String getCommandType() {
		return "editteacherfamiliaritynumber";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Exceptions raised while building the Result propagate through the throws clause.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
