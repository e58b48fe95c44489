/*
 * Sends the getvideolist command and builds the list result with ListVideoResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListVideoResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 视频列表（无参数）。
 */
public class GetVideoListTask extends BaseApiRequestTask<ListVideoResult> {

	public GetVideoListTask() {
		// A fresh empty Bundle serves as the params, so callers pass nothing.
		super(new Bundle());
	}

	@Override
	protected String getCommandType() {
		return "getvideolist";
	}

	@Override
	protected ListVideoResult onHandleResponse(JSONObject json) throws Exception {
		return ListVideoResult.fromJsonObject(json);
	}
}
