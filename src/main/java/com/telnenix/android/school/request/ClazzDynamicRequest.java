/*
 * Fetches a paged feed of class activity. The caller's type string and class id are sent as given,
 * while msgid and page size become decimal text. The request requires a token.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class ClazzDynamicRequest extends PostRequest {
	private long msgid;
	private int pageSize;
	private String clazzId;
	private String type;

	public ClazzDynamicRequest(String type, long msgid, int pageSize, String clazzId) {
		this.type = type;
		this.msgid = msgid;
		this.pageSize = pageSize;
		this.clazzId = clazzId;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.CLASS_DYNAMIC.stringValue());
		params.putString("type", this.type);
		params.putString("msgid", this.msgid + "");
		params.putString("page_size", pageSize + "");
		params.putString("clazz_id", clazzId);
	}
	
	public boolean needToken() {
		return true;
	}
}
