package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.ListCommentResult_sq;
import com.ralsarex.mobile72.yn.data.shequ.Comment_sq;

import java.util.List;

/**
 * One page of the comments on a talk post; the reply is a JSON array of comments.
 */
public class ShuoShuoCommentsTask extends BaseSheQuApiRequestTask<ListCommentResult_sq> {

	public ShuoShuoCommentsTask(Bundle params) {
		super(params, RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "shuoshuo.getComments";
	}

	@Override
	protected ListCommentResult_sq onHandleResponse(String raw) throws Exception {
		List<Comment_sq> list = gson.fromJson(raw, new TypeToken<List<Comment_sq>>(){}.getType());
		return ListCommentResult_sq.getObject(list);
	}
}
