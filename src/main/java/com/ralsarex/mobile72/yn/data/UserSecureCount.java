package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

/**
 * Unread security pushes of one user (yn_secure_count): the count as a number string (column
 * msg_count) and the mobile, title, message and notify content of the latest push. Serializable
 * because it is handed on to the secure message service.
 */
public class UserSecureCount implements Serializable {

	private static final long serialVersionUID = 1893652476219050384L;

	private String accountname;
	private String msg_notice_count;
	private String mobile;
	private String title;
	private String message;
	private String notify_content;

	public UserSecureCount() {
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getMsg_notice_count() {
		return msg_notice_count;
	}

	public void setMsg_notice_count(String msg_notice_count) {
		this.msg_notice_count = msg_notice_count;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNotify_content() {
		return notify_content;
	}

	public void setNotify_content(String notify_content) {
		this.notify_content = notify_content;
	}

}
