/*
 * Holds the whole uploadfile reply: a result code, its description and the name of the uploaded
 * file. With Gson's default naming, each field comes from the key of the same name, and a field
 * never set stays 0 or null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Gson target of the whole uploadfile reply.
 */
public class SendAttachResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int result;

	private String desc;

	/** uploaded file name */
	private String filename;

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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
