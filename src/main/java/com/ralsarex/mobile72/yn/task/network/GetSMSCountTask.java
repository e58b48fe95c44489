/*
 * Sends the getnoticenum command and builds an SmsCount from the reply through
 * SmsCount.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.SmsCount;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 未读短信数量（getnoticenum），参数 usertype 为帐户类型。
 */
public class GetSMSCountTask extends BaseApiRequestTask<SmsCount> {

	public GetSMSCountTask(int usertype, Bundle params) {
		super(params);
		// usertype is stored in mParams as text, so 2 becomes "2", replacing any usertype already
		// there.
		mParams.putString("usertype", String.valueOf(usertype));
	}

	@Override
	protected String getCommandType() {
		return "getnoticenum";
	}

	@Override
	protected SmsCount onHandleResponse(JSONObject json) throws Exception {
		return SmsCount.fromJsonObject(json);
	}
}
