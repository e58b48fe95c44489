/*
 * Sends the orderphonebook command with the caller's params unchanged, the verification code among
 * them, and reads the reply as a plain Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 订购班级/学校电话本（运营商收费业务，需短信验证码）。
 */
public class OrderPhoneBooksTask extends BaseApiRequestTask<Result> {

	public OrderPhoneBooksTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "orderphonebook";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromJsonObject(json);
	}
}
