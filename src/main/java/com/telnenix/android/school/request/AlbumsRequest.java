/*
 * Builds a paged album-list query for one class, sending msgid and page size as decimal text plus
 * the class id string; a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AlbumsRequest extends PostRequest {

	/**
	 * A page size callers can pass to the constructor; nothing in this class applies it
	 * automatically.
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;

	private long msgid;
	private int pageSize;
	private String clazzId;

	public AlbumsRequest(long msgid, int pageSize, String clazzId) {
		this.msgid = msgid;
		this.pageSize = pageSize;
		this.clazzId = clazzId;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_ALBUMS.stringValue());
		params.putString("msgid", msgid + "");
		params.putString("page_size", pageSize + "");
		params.putString("clazz_id", clazzId);
	}

	public boolean needToken() {
		return true;
	}

}
