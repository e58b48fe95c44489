/*
 * Fetches discussion comments with the "getdiscusscommentlist" command and reads the JSON reply
 * into a ListCommentResult.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListCommentResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetDiscussCommentsTask extends BaseApiRequestTask<ListCommentResult> {
	
	public GetDiscussCommentsTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getdiscusscommentlist";
	}

	@Override
	protected ListCommentResult onHandleResponse(JSONObject json)
			throws Exception {
		// This uses ListCommentResult's fromDiscussCommentJsonObject parser rather than a plain
		// fromJsonObject.
		ListCommentResult result = ListCommentResult.fromDiscussCommentJsonObject(json);
		return result;
	}
}
