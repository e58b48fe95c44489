/*
 * Holds the token string and the expires_in value from the login reply as plain fields. It is
 * Serializable with a fixed serialVersionUID, so saved instances still deserialize after
 * compatible field changes.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Access token returned by login (access_token, expires_in).
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	/** access_token */
	private String accessToken;

	/** expires_in */
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
