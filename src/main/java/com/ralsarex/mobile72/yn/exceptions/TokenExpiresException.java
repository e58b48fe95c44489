package com.ralsarex.mobile72.yn.exceptions;

/**
 * The server refused the access token as expired (result -10000); the user has to log in again.
 * Not a SchoolException, so that SchoolFragment.onRequestFail reaches its token branch.
 */
public class TokenExpiresException extends Exception {

	private static final long serialVersionUID = 6093288137026950727L;

	public TokenExpiresException(String message) {
		super(message);
	}

}
