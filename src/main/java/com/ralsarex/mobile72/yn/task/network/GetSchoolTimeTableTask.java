/*
 * Sends the getschooltimetable command with the caller's params unchanged and builds a
 * SchoolTableResult from the JSON reply; all parsing lives in SchoolTableResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.SchoolTableResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 班级课程表。
 */
public class GetSchoolTimeTableTask extends BaseApiRequestTask<SchoolTableResult> {

	public GetSchoolTimeTableTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getschooltimetable";
	}

	@Override
	protected SchoolTableResult onHandleResponse(JSONObject json) throws Exception {
		return SchoolTableResult.fromJsonObject(json);
	}
}
