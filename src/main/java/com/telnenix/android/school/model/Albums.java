/*
 * Holds one album of an album list: its id, its name and the URL of its cover image. No field is
 * checked, so a field never set stays 0 or null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * 相册, Gson element of msglist (getalbums).
 */
public class Albums implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	/** cover image URL */
	private String cover;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
