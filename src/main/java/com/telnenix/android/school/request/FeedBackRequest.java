/*
 * Sends feedback text unchanged under the content key with the FEEDBACK command; needToken is
 * inherited, so a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class FeedBackRequest extends PostRequest {

	private String content;

	public FeedBackRequest(String content) {
		this.content = content;
	}

	public void prepareParams(Bundle params) {

		params.putString("commandtype", CommandType.FEEDBACK.stringValue());
		params.putString("content", content);

	}

	

}
