package com.ralsarex.mobile72.yn.exceptions;

/**
 * The server could not be talked to properly: an HTTP status other than 200, or a reply that is
 * not the expected JSON.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 4710269383561954096L;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}

}
