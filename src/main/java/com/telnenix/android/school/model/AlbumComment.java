/*
 * Holds one photo comment: its id, the commenter's name, the text and the time. The time stays a
 * String as received, and nothing here parses or checks it. A field never set stays 0 or null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * 照片评论, Gson element of msglist (getalbumcomment).
 */
public class AlbumComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String username;

	private String content;

	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
