/*
 * Pages through comments on one discussion entry under GET_DISCUSS_COMMENT_LIST. The entry id,
 * msgid and page size are all sent as decimal text, with no class id. A token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetDiscussCommentRequest extends PostRequest {
	private long id;
	private long msgid;
	private int page_size;

	public GetDiscussCommentRequest(long id, long msgid, int pageSize) {
		this.id = id;
		this.msgid = msgid;
		this.page_size = pageSize;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_DISCUSS_COMMENT_LIST.stringValue());
		params.putString("id", id + "");
		params.putString("msgid", msgid + "");
		params.putString("page_size", page_size + "");
	}
	
	public boolean needToken() {
		return true;
	}

}
