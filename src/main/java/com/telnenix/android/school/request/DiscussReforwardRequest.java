/*
 * Pages through the forward list of one discussion entry, sending the entry id, the msgid value
 * and the page size as decimal text. No class id is included, and a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class DiscussReforwardRequest extends PostRequest{

	private long id;
	private long msgid;
	private int pageSize;

	public DiscussReforwardRequest(long id, long msgid, int pageSize) {
		this.id = id;
		this.msgid = msgid;
		this.pageSize = pageSize;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_DISCUS_REFORWARD_LIST.stringValue());
		params.putString("id", id + "");
		params.putString("msgid", msgid + "");
		params.putString("page_size", pageSize + "");
	}

	public boolean needToken() {
		return true;
	}
}
