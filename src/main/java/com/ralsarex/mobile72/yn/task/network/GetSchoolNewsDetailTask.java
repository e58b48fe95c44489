/*
 * Sends the getschoolnewsdetail command with the caller's params and parses the reply with
 * SchoolNews.fromDetailJsonObject, the detail parser, not a plain fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 校闻详情。
 */
public class GetSchoolNewsDetailTask extends BaseApiRequestTask<SchoolNews> {

	public GetSchoolNewsDetailTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getschoolnewsdetail";
	}

	@Override
	protected SchoolNews onHandleResponse(JSONObject json) throws Exception {
		return SchoolNews.fromDetailJsonObject(json);
	}
}
