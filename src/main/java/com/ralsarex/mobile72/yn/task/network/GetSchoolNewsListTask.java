/*
 * Sends the getschoolnews command with the caller's params unchanged and builds the list result
 * from the JSON reply; all parsing lives in ListSchoolNewResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListSchoolNewResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 校闻列表。
 */
public class GetSchoolNewsListTask extends BaseApiRequestTask<ListSchoolNewResult> {

	public GetSchoolNewsListTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getschoolnews";
	}

	@Override
	protected ListSchoolNewResult onHandleResponse(JSONObject json) throws Exception {
		return ListSchoolNewResult.fromJsonObject(json);
	}
}
