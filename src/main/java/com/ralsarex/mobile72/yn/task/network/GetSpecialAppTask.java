/*
 * Sends the getspecialapp command with the caller's params unchanged and builds the list result
 * from the JSON reply; all parsing lives in ListSpecialAppResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListSpecialAppResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 学校专属应用列表。
 */
public class GetSpecialAppTask extends BaseApiRequestTask<ListSpecialAppResult> {

	public GetSpecialAppTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getspecialapp";
	}

	@Override
	protected ListSpecialAppResult onHandleResponse(JSONObject json) throws Exception {
		return ListSpecialAppResult.fromJsonObject(json);
	}
}
