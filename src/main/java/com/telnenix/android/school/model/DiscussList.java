/*
 * Serializable record of one posted message plus a second set of o_ prefixed fields holding
 * counts, text, time, id, user name, org, class name and image URL. The o_ set adds an int
 * o_userid that the first set lacks, while userimage exists only for the first set. It holds no
 * logic beyond getters, setters and a toString that lists all twenty fields as name:value lines
 * with CRLF endings.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

public class DiscussList implements Serializable {
	/**
	 * 在堂授课信息
	 */
	private static final long serialVersionUID = 1L;

	/** 评论计数 */
	private int comment_count;

	/** 转发次数 */
	private int forward_count;

	/** 授课信息 */
	private String message;

	/** 时间 */
	private String time;

	/** 编号 */
	private String id;

	/** 用户名 */
	private String userName;

	/** 组织 */
	private String org;

	/** 班级名 */
	private String clazz_name;

	/**
	 * Image URL of the first set, printed right after clazz_name in toString.
	 */
	private String imgurl;

	private int o_comment_count;

	private int o_forward_count;

	private String o_message;

	private String o_time;

	private String o_id;

	private String o_username;

	/**
	 * o_userid is an int, while id and o_id are strings, so the two kinds of id cannot be compared
	 * directly.
	 */
	private int o_userid;

	private String o_org;

	private String o_clazz_name;

	/**
	 * 头像
	 */
	private String userimage;

	private String o_imgurl;

	/**
	 * Prints the first set, then o_imgurl ahead of the other o_ fields, and userimage last, so the
	 * output order differs from the declaration order; a null string prints as null and counts
	 * print in decimal, e.g. comment_count:3 followed by CRLF.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("comment_count:").append(comment_count).append("\r\n");
		sb.append("forward_count:").append(forward_count).append("\r\n");
		sb.append("message:").append(message).append("\r\n");
		sb.append("time:").append(time).append("\r\n");
		sb.append("id:").append(id).append("\r\n");
		sb.append("userName:").append(userName).append("\r\n");
		sb.append("org:").append(org).append("\r\n");
		sb.append("clazz_name:").append(clazz_name).append("\r\n");
		sb.append("imgurl:").append(imgurl).append("\r\n");

		sb.append("o_imgurl:").append(o_imgurl).append("\r\n");
		sb.append("o_comment_count:").append(o_comment_count).append("\r\n");
		sb.append("o_forward_count:").append(o_forward_count).append("\r\n");
		sb.append("o_message:").append(o_message).append("\r\n");
		sb.append("o_time:").append(o_time).append("\r\n");
		sb.append("o_id:").append(o_id).append("\r\n");
		sb.append("o_username:").append(o_username).append("\r\n");
		sb.append("o_userid:").append(o_userid).append("\r\n");
		sb.append("o_org:").append(o_org).append("\r\n");
		sb.append("o_clazz_name:").append(o_clazz_name).append("\r\n");

		sb.append("userimage:").append(userimage).append("\r\n");

		return sb.toString();
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getForward_count() {
		return forward_count;
	}

	public void setForward_count(int forward_count) {
		this.forward_count = forward_count;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getClazz_name() {
		return clazz_name;
	}

	public void setClazz_name(String clazz_name) {
		this.clazz_name = clazz_name;
	}

	public int getO_comment_count() {
		return o_comment_count;
	}

	public void setO_comment_count(int o_comment_count) {
		this.o_comment_count = o_comment_count;
	}

	public int getO_forward_count() {
		return o_forward_count;
	}

	public void setO_forward_count(int o_forward_count) {
		this.o_forward_count = o_forward_count;
	}

	public String getO_message() {
		return o_message;
	}

	public void setO_message(String o_message) {
		this.o_message = o_message;
	}

	public String getO_time() {
		return o_time;
	}

	public void setO_time(String o_time) {
		this.o_time = o_time;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getO_username() {
		return o_username;
	}

	public void setO_username(String o_username) {
		this.o_username = o_username;
	}

	public int getO_userid() {
		return o_userid;
	}

	public void setO_userid(int o_userid) {
		this.o_userid = o_userid;
	}

	public String getO_org() {
		return o_org;
	}

	public void setO_org(String o_org) {
		this.o_org = o_org;
	}

	public String getO_clazz_name() {
		return o_clazz_name;
	}

	public void setO_clazz_name(String o_clazz_name) {
		this.o_clazz_name = o_clazz_name;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Getter and setter for o_imgurl, shown second in toString's o_ block even though it is
	 * declared last.
	 */
	public String getO_imgurl() {
		return o_imgurl;
	}

	public void setO_imgurl(String o_imgurl) {
		this.o_imgurl = o_imgurl;
	}
}
