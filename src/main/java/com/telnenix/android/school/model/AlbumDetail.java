/*
 * Holds the id and URL of one photo in an album. If a field is never set, id stays 0 and url stays
 * null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * 相册内照片, Gson element of msglist (getalbumsdetail).
 */
public class AlbumDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	/** photo URL */
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
