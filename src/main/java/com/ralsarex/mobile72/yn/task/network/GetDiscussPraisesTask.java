/*
 * Fetches the praises on a discussion with the "getdiscusspraiselist" command and reads the JSON
 * reply into a ListPraiseResult.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListPraiseResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussPraisesTask extends BaseApiRequestTask<ListPraiseResult> {
	
	public GetDiscussPraisesTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getdiscusspraiselist";
	}

	@Override
	protected ListPraiseResult onHandleResponse(JSONObject json)
			throws Exception {
		// Any failure in ListPraiseResult.fromJsonObject leaves this method as an exception.
		ListPraiseResult result = ListPraiseResult.fromJsonObject(json);
		return result;
	}
}
