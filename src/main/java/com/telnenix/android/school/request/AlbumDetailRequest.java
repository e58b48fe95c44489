/*
 * Requests one album's details with paging. msgid and page_size are sent as decimal text alongside
 * the album id, the pids string and the class id. No send-origin value is added, and a token is
 * required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AlbumDetailRequest extends PostRequest {
	private long aid;
	private long msgid;
	private String pids;
	private String clazzId;
	private int pageSize;

	public AlbumDetailRequest(long aid, String pids, long msgid, int pageSize, String clazzId) {
		this.aid = aid;
		this.pids = pids;
		this.msgid = msgid;
		this.pageSize = pageSize;
		this.clazzId = clazzId;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_ALBUM_DETAIL.stringValue());
		params.putString("aid", aid + "");
		params.putString("pids", pids);
		params.putString("msgid", msgid + "");
		params.putString("page_size", pageSize + "");
		params.putString("clazz_id", clazzId);
	}
	
	public boolean needToken() {
		return true;
	}

}
