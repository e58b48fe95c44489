/*
 * Sends a picture value and a class id, both passed through unchanged as strings, under the
 * ADD_DISCUSS_COMMENT_DETAIL command with the send-origin value; a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AddDiscussPicRequest extends PostRequest {
	private String fileupload;
	private String clazzid;

	public AddDiscussPicRequest(String pic, String clazzId) {
		this.fileupload = pic;
		this.clazzid = clazzId;

	}

	public void prepareParams(Bundle params) {

		params.putString("commandtype", CommandType.ADD_DISCUSS_COMMENT_DETAIL.stringValue());
		params.putString("fileupload", fileupload);
		params.putString("clazz_id", clazzid);
		params.putString("sendorigin", androidSendOrigin);
	}
	
	public boolean needToken() {
		return true;
	}

}
