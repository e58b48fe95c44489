/*
 * Requests lottery data with the "getlottery" command and reads the JSON reply into a
 * LotteryResult.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetLotteryTask extends BaseApiRequestTask<LotteryResult> {
	public GetLotteryTask(Bundle params) {
		super(params);
	}
	@Override
	protected String getCommandType() {
		return "getlottery";
	}

	@Override
	protected LotteryResult onHandleResponse(JSONObject json) throws Exception {
		// Exceptions from LotteryResult.fromJsonObject reach the caller through the throws clause.
		LotteryResult result = LotteryResult.fromJsonObject(json);
		return result;
	}
}
