/*
 * Sends the given parameter Bundle as the "adddiscuss" command through BaseApiRequestTask's
 * single-argument constructor, for example a Bundle from RequestUtils.createWriteDiscussParams.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendDiscussTask extends BaseApiRequestTask<Result> {
	public SendDiscussTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected Result onHandleResponse(JSONObject response) throws Exception {
		return null;
	}

}
