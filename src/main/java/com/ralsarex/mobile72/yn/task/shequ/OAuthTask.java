/*
 * Calls oauth.token and maps the reply onto AccessToken with Gson.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.shequ.AccessToken;

/**
 * Signs in to the community with SheQuRequestUtils.createOAuthParams; POST without a token.
 */
public class OAuthTask extends BaseSheQuApiRequestTask<AccessToken> {

	public OAuthTask(Bundle params) {
		// Always POST and never with access_token, since this is the call that yields the token.
		super(false, RequestMethod.POST, params);
	}

	@Override
	protected String getRequestPath() {
		return "oauth.token";
	}

	@Override
	protected AccessToken onHandleResponse(String raw) throws Exception {
		AccessToken token = gson.fromJson(raw, AccessToken.class);
		// A reply that parses but has no access_token fails here, and the exception message
		// carries the raw reply.
		if (token == null || token.getAccessToken() == null) {
			throw new IllegalStateException("no access_token in " + raw);
		}
		return token;
	}
}
