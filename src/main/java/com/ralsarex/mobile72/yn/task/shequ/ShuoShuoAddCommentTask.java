/*
 * Posts to shuoshuo.addComment; the two-argument base constructor adds access_token when one is
 * held, and Result.fromJsonObject_sq reads the reply.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;

import org.json.JSONObject;

/**
 * Comments on a talk post as the signed-in user.
 */
public class ShuoShuoAddCommentTask extends BaseSheQuApiRequestTask<Result> {

	public ShuoShuoAddCommentTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "shuoshuo.addComment";
	}

	@Override
	protected Result onHandleResponse(String raw) throws Exception {
		return Result.fromJsonObject_sq(new JSONObject(raw));
	}
}
