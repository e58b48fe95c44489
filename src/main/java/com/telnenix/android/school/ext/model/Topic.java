package com.telnenix.android.school.ext.model;

import java.io.Serializable;

/**
 * News topic (gettopiclist). Serializable: passed in Intents and cached with CacheUtil.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	/** topic_id */
	private long id;

	/** topic_title */
	private String title;

	/** topic_desc, the icon image URL */
	private String desc;

	/** is_html5 */
	private String ishtml;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIshtml() {
		return ishtml;
	}

	public void setIshtml(String ishtml) {
		this.ishtml = ishtml;
	}
}
