/*
 * Sends the getpopularapp command with the caller's params unchanged and builds the list result
 * from the JSON reply; all parsing lives in ListPopularAppResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListPopularAppResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 热门应用列表。
 */
public class GetPopularAppTask extends BaseApiRequestTask<ListPopularAppResult> {

	public GetPopularAppTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getpopularapp";
	}

	@Override
	protected ListPopularAppResult onHandleResponse(JSONObject json) throws Exception {
		return ListPopularAppResult.fromJsonObject(json);
	}
}
