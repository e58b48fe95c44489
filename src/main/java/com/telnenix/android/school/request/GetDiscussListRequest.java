/*
 * Pages through a class's discussion list under GET_DISCUSS_LIST, sending msgid and page size as
 * decimal text and the class id string as given; a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetDiscussListRequest extends PostRequest {

	private long msgid;
	private int pageSize;
	private String clazzId;

	public GetDiscussListRequest( long msgid, int pageSize, String clazzId){
		this.msgid = msgid;
		this.pageSize = pageSize;
		this.clazzId = clazzId;
	}
	

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_DISCUSS_LIST.stringValue());
		params.putString("msgid",  msgid+"");
		params.putString("page_size", pageSize+"");
		params.putString("clazz_id", clazzId);
	}
	
	
	 public boolean needToken() {
			return true;
		}
}
