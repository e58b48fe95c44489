/*
 * Sends the getphonetime command with the caller's params unchanged and builds a PhoneTimeInfo
 * from the JSON reply; all parsing lives in PhoneTimeInfo.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.PhoneTimeInfo;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 本月亲情电话已用和剩余的分钟数。
 */
public class GetPhoneTimeTask extends BaseApiRequestTask<PhoneTimeInfo> {

	public GetPhoneTimeTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getphonetime";
	}

	@Override
	protected PhoneTimeInfo onHandleResponse(JSONObject json) throws Exception {
		return PhoneTimeInfo.fromJsonObject(json);
	}
}
