/*
 * Fetches one discussion with the "getdiscussdetail" command and reads the JSON reply into a
 * Discuss.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Discuss;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussDetailTask extends BaseApiRequestTask<Discuss> {
	
	public GetDiscussDetailTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getdiscussdetail";
	}

	@Override
	protected Discuss onHandleResponse(JSONObject json) throws Exception {
		// The reply goes through Discuss.fromDetailJsonObject, and its exceptions pass out of this
		// method.
		Discuss result = Discuss.fromDetailJsonObject(json);
		return result;
	}
}
