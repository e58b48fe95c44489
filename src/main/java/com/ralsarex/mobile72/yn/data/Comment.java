package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment ("msglist" item). The id is the paging cursor (msgid) of the next page.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = -5617042898153337016L;

	private long id;
	private String content;
	private String time;
	private long userId;
	private String userName;
	private String userImage;

	/**
	 * Generic comment item: id, content, time, userid, username, userimage. "id" is required; the
	 * other keys fall back to 0 and "".
	 */
	public static Comment fromJsonObject(JSONObject json) throws JSONException {
		Comment comment = new Comment();
		comment.id = json.getLong("id");
		comment.content = json.optString("content");
		comment.time = json.optString("time");
		comment.userId = json.optLong("userid");
		comment.userName = json.optString("username");
		comment.userImage = json.optString("userimage");
		return comment;
	}

	/**
	 * Item of getdiscusscommentlist, keyed like the discussions themselves: id, message, time,
	 * userid, userName, userimage. "id" is required; the other keys fall back to 0 and "".
	 */
	public static Comment fromDiscussCommentJsonObject(JSONObject json) throws JSONException {
		Comment comment = new Comment();
		comment.id = json.getLong("id");
		comment.content = json.optString("message");
		comment.time = json.optString("time");
		comment.userId = json.optLong("userid");
		comment.userName = json.optString("userName");
		comment.userImage = json.optString("userimage");
		return comment;
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

}
