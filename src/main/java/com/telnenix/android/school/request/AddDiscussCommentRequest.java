/*
 * Writes a comment on a discussion entry into a POST bundle under the add-discuss-comment command.
 * The int id, forward flag and class id are converted to decimal text, and the inherited
 * send-origin value goes under sendorigin rather than origin. A token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AddDiscussCommentRequest extends PostRequest {
	private int id;
	private String content;
	private String username;
	private int forwardflag;
	private int clazzid; // 班级id

	public AddDiscussCommentRequest(String content, int forwardflag, int id, String username, int clazz_Id) {
		this.content = content;
		this.forwardflag = forwardflag;
		this.id = id;
		this.username = username;
		this.clazzid = clazz_Id;
	}

	public void prepareParams(Bundle params) {

		params.putString("commandtype", CommandType.ADD_DISCUSS_COMM.stringValue());
		params.putString("content", content);
		params.putString("forwardflag", forwardflag + "");
		params.putString("id", id + "");
		params.putString("username", username);
		params.putString("clazz_id", clazzid + "");
		params.putString("sendorigin", androidSendOrigin);
	}
	
	public boolean needToken() {
		return true;
	}

}
