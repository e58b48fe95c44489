package com.ralsarex.mobile72.yn.exceptions;

/**
 * An error the server reported in its reply (a result other than 1), with the server's text
 * ("desc"), which is also the exception message.
 */
public class SchoolException extends Exception {

	private static final long serialVersionUID = -5309571617024868310L;

	private final String mDesc;

	public SchoolException(String desc) {
		super(desc);
		mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}

}
