/*
 * Serializable holder for one class feed entry, with plain getters and setters that do no
 * validation. toString prints every instance field as a name:value line ended by CRLF, which suits
 * logging a parsed entry.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

public class ClazzDynamicMsglist implements Serializable{

	/**
	 * 班级动态信息
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 动态ID
	 */
	private long post_id;

	/**
	 * 资源ID
	 */
	private String source_id;

	private String feed_type;

	/**
	 * 更新时间
	 */
	private String update_time;

	/**
	 * 用户名字
	 */
	private String username;

	/**
	 * 描述
	 */
	private String description;

	private String media_type;

	private String scr;

	/**
	 * The numeric ids start at 0 until a setter is called, so 0 cannot be told apart from never
	 * set.
	 */
	private long media_id;

	private long owner_id;

	/**
	 * 用户头像
	 */
	private String userimage;

	/**
	 * Builds one line per field in declaration order; a null string prints as the text null and
	 * numbers print in decimal, so post_id 7 gives post_id:7 followed by CRLF.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("post_id:").append(post_id).append("\r\n");
		sb.append("source_id:").append(source_id).append("\r\n");
		sb.append("feed_type:").append(feed_type).append("\r\n");
		sb.append("update_time:").append(update_time).append("\r\n");
		sb.append("username:").append(username).append("\r\n");
		sb.append("description:").append(description).append("\r\n");
		sb.append("media_type:").append(media_type).append("\r\n");
		sb.append("scr:").append(scr).append("\r\n");
		sb.append("media_id:").append(media_id).append("\r\n");
		sb.append("owner_id:").append(owner_id).append("\r\n");
		sb.append("userimage:").append(userimage).append("\r\n");

		return sb.toString();
	}

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public String getScr() {
		return scr;
	}

	public void setScr(String scr) {
		this.scr = scr;
	}

	public long getMedia_id() {
		return media_id;
	}

	public void setMedia_id(long media_id) {
		this.media_id = media_id;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

}
