package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Reply of a simple command: result (1 = OK) and desc.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	/** result */
	private int result;

	/** desc */
	private String message;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
