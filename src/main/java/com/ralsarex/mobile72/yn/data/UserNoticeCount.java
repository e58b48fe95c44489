/*
 * Only holds values: nothing here parses, checks or defaults them, so each field stays null until
 * its setter is called, and the counts stay text that readers must turn into numbers themselves.
 */
package com.ralsarex.mobile72.yn.data;

/**
 * Unread pushed notices of one user (yn_notice_count): the office-SMS (bgdx) and home-school
 * (jshd, column msg_notice_jxhd_count) counts as number strings, and the text and type of the
 * latest notice.
 */
public class UserNoticeCount {

	private String accountname;
	private String msg_notice_bgdx_count;
	/**
	 * Spelled jshd here and in its getter and setter, so it cannot be paired with its column by
	 * name alone.
	 */
	private String msg_notice_jshd_count;
	private String msg_content;
	private String msg_type;

	public UserNoticeCount() {
	}

	@Override
	public String toString() {
		// Writes each field as name:value, separated by spaces, with unset fields shown as null;
		// an account a with bgdx count 2 and nothing else set gives accountname:a
		// msg_notice_bgdx_count:2 msg_notice_jshd_count:null msg_content:null msg_type:null.
		StringBuilder sb = new StringBuilder();
		sb.append("accountname:").append(accountname).append(" ");
		sb.append("msg_notice_bgdx_count:").append(msg_notice_bgdx_count).append(" ");
		sb.append("msg_notice_jshd_count:").append(msg_notice_jshd_count).append(" ");
		sb.append("msg_content:").append(msg_content).append(" ");
		sb.append("msg_type:").append(msg_type);
		return sb.toString();
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getMsg_notice_bgdx_count() {
		return msg_notice_bgdx_count;
	}

	public void setMsg_notice_bgdx_count(String msg_notice_bgdx_count) {
		this.msg_notice_bgdx_count = msg_notice_bgdx_count;
	}

	public String getMsg_notice_jshd_count() {
		return msg_notice_jshd_count;
	}

	public void setMsg_notice_jshd_count(String msg_notice_jshd_count) {
		this.msg_notice_jshd_count = msg_notice_jshd_count;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

}
