/*
 * Sends the query_familiarity_number command with the caller's params unchanged and builds a
 * ListTeacherFamiliarityNumberResult from the JSON reply; all parsing lives in that class's
 * fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 查询亲情号码。
 */
public class GetQueryFamiliarityNumberTask extends BaseApiRequestTask<ListTeacherFamiliarityNumberResult> {

	public GetQueryFamiliarityNumberTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "query_familiarity_number";
	}

	@Override
	protected ListTeacherFamiliarityNumberResult onHandleResponse(JSONObject json) throws Exception {
		return ListTeacherFamiliarityNumberResult.fromJsonObject(json);
	}
}
