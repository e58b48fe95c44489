/*
 * Builds the POST parameters for commenting on an album photo. It sends the photo id as decimal
 * text (42 becomes "42"), the content, the username and the inherited send-origin value under the
 * key origin, and requires a token.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class AddAlbumCommentRequest extends PostRequest {

	private long photo_id;
	private String content;
	private String username;
	private String clazz_id;

	public AddAlbumCommentRequest(long photo_id, String content, String Username) {
		this.photo_id = photo_id;
		this.content = content;
		this.username = Username;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.ADD_ALBUM_COMMENT.stringValue());
		params.putString("photo_id", photo_id + "");
		params.putString("content", content);
		params.putString("username", username);
		params.putString("origin", androidSendOrigin);
	}
	
	public boolean needToken() {
		return true;
	}

}
