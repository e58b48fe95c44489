/*
 * Sends the getmylottery command with the caller's params unchanged and hands the whole JSON reply
 * to MyLotteryResult.fromJsonObject, which does all the parsing; this class adds no params of its
 * own.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.MyLotteryResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 我的奖品：某月的中奖记录、摇奖次数和表扬老师活动的数据。
 */
public class GetMyLotteryTask extends BaseApiRequestTask<MyLotteryResult> {

	public GetMyLotteryTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getmylottery";
	}

	@Override
	protected MyLotteryResult onHandleResponse(JSONObject json) throws Exception {
		return MyLotteryResult.fromJsonObject(json);
	}
}
