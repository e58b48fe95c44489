/*
 * Fetches discussions with the "getdiscusslist" command and reads the JSON reply into a
 * ListDiscussResult.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListDiscussResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussListTask extends BaseApiRequestTask<ListDiscussResult> {
	
	public GetDiscussListTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getdiscusslist";
	}

	@Override
	protected ListDiscussResult onHandleResponse(JSONObject json) throws Exception {
		// Exceptions from ListDiscussResult.fromJsonObject propagate through the throws clause.
		ListDiscussResult result = ListDiscussResult.fromJsonObject(json);
		return result;
	}
}
