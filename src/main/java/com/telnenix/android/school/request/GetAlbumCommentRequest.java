/*
 * Pages through comments on one photo in one album. The album id, photo id, msgid and page size
 * are all numbers converted to decimal text, with no class id and no send-origin value. A token is
 * required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetAlbumCommentRequest extends PostRequest {

	private long aid;
	private long photo_id;
	private long msgid;
	private int page_size;

	public GetAlbumCommentRequest(long aid, long photo_id, long msgid, int pageSize) {
		this.aid = aid;
		this.photo_id = photo_id;
		this.msgid = msgid;
		this.page_size = pageSize;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_ALBUM_COMMENT.stringValue());
		params.putString("aid", aid + "");
		params.putString("photo_id", photo_id + "");
		params.putString("msgid", msgid + "");
		params.putString("page_size", page_size + "");
	}
	
	public boolean needToken() {
		return true;
	}

}
