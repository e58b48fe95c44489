/*
 * Requests card records with the "getcardrecord" command and reads the JSON reply into a
 * CardRecordResult.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.CardRecordResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetCardRecordTask extends BaseApiRequestTask<CardRecordResult> {
	public GetCardRecordTask(Bundle params) {
		super(params);
	}
	@Override
	protected String getCommandType() {
		return "getcardrecord";
	}

	@Override
	protected CardRecordResult onHandleResponse(JSONObject json) throws Exception {
		// Exceptions from CardRecordResult.fromJsonObject pass through the throws clause.
		CardRecordResult result = CardRecordResult.fromJsonObject(json);
		return result;
	}
}
