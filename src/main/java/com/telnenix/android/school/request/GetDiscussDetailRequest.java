/*
 * Fetches one discussion entry's details by sending the id string as given under discuss_id, using
 * the GET_DISCUSS_COMMENT_DETAIL command; a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetDiscussDetailRequest extends PostRequest {

	private String discuss_id;

	public GetDiscussDetailRequest(String discuss_id) {
		this.discuss_id = discuss_id;

	}

	public void prepareParams(Bundle params) {

		params.putString("commandtype", CommandType.GET_DISCUSS_COMMENT_DETAIL.stringValue());
		params.putString("discuss_id", discuss_id);
	}
	
	public boolean needToken() {
		return true;
	}

}
