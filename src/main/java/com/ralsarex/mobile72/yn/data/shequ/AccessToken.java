package com.ralsarex.mobile72.yn.data.shequ;

import com.ralsarex.mobile72.yn.data.BaseData;

/**
 * The community (SheQu) OAuth token, built by Gson from the OAuth reply, so the field names are
 * the JSON keys: access_token and expires_in.
 */
public class AccessToken extends BaseData {

	private static final long serialVersionUID = -2318409561747226313L;

	private String access_token;
	private long expires_in;

	public String getAccessToken() {
		return access_token;
	}

}
