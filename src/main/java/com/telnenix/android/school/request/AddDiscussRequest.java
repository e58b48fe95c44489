/*
 * Posts a new discussion entry. Content, class id, picture path and username go into the bundle as
 * given, the int oid is converted to text under o_id, and the send-origin value is added. The
 * needToken override returns true, the same as the PostRequest default.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AddDiscussRequest extends PostRequest {
	private String content;
    private int oid;
    private String username;
    private String clazzId;
    private String picPath;
	
	public AddDiscussRequest(String content, String clazzId, String picPath, int oid, String username) {
		this.content = content;
		this.clazzId = clazzId;
		this.picPath = picPath;
		this.oid = oid;
		this.username = username;
	}
	 public void prepareParams(Bundle params) {
		 params.putString("commandtype", CommandType.ADD_DISCUSS.stringValue());
		 params.putString("content", content);
		 params.putString("clazz_id", clazzId);
		 params.putString("picpath", picPath);
		 params.putString("o_id",oid+"");
		 params.putString("username", username);
	     params.putString("sendorigin", androidSendOrigin);
	}
	 
	public boolean needToken() {
		return true;
	}

}
