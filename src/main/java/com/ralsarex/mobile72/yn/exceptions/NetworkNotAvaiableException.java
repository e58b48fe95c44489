package com.ralsarex.mobile72.yn.exceptions;

/**
 * No network connection, so the request was not sent.
 */
public class NetworkNotAvaiableException extends Exception {

	private static final long serialVersionUID = -1749215846839304521L;

	public NetworkNotAvaiableException() {
		super("network not available");
	}

}
