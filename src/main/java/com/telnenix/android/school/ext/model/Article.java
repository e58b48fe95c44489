package com.telnenix.android.school.ext.model;

import java.io.Serializable;

/**
 * Article of a topic (gettopicinfolist, gettopicinfolist_new, getinfodetail).
 * Serializable: passed in Intents and cached with CacheUtil.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	/** msg_id */
	private long id;

	/** msg_title / info_title */
	private String title;

	/** msg_time / info_time */
	private String time;

	/** is_html5, "0" = native detail page */
	private String ishtml;

	/** banner image URL */
	private String msg_image;

	/** info_content, or a page URL for Html5Activity */
	private String content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIshtml() {
		return ishtml;
	}

	public void setIshtml(String ishtml) {
		this.ishtml = ishtml;
	}

	public String getMsg_image() {
		return msg_image;
	}

	public void setMsg_image(String msg_image) {
		this.msg_image = msg_image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
