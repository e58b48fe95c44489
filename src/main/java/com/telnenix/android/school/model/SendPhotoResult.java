/*
 * Holds the whole send_photo reply: a result code, its description and the name of the uploaded
 * picture. With Gson's default naming, each field comes from the key of the same name, and a field
 * never set stays 0 or null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Gson target of the whole send_photo reply.
 */
public class SendPhotoResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;

	private String desc;

	/** uploaded picture name */
	private String picname;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}
}
