/*
 * Pairs the command name "addclazzalbum" with a parser that reads the JSON reply into a Result.
 * The constructor hands its Bundle straight to the base request task.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddAlbumTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {
	
	public AddAlbumTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "addclazzalbum";
	}

	@Override
	protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
		// Exceptions from Result.fromJsonObject propagate through the throws clause.
		com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
		return result;
	}
}
