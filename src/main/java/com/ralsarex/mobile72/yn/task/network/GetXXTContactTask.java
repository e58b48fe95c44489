/*
 * Sends the getclassworkcontact command and returns the reply object serialised again with
 * toString, not the server's raw text, so callers parse it themselves.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 班级空间联系人（getclassworkcontact）；结果为应答的 JSON 文本。
 */
public class GetXXTContactTask extends BaseApiRequestTask<String> {

	public GetXXTContactTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getclassworkcontact";
	}

	@Override
	protected String onHandleResponse(JSONObject json) throws Exception {
		return json.toString();
	}
}
