/*
 * Calls user.getInfo and maps the reply straight onto User with Gson.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.shequ.User;

/**
 * The signed-in community user's profile.
 */
public class GetUserInfoTask extends BaseSheQuApiRequestTask<User> {

	public GetUserInfoTask(boolean withToken, RequestMethod method, Bundle params) {
		super(withToken, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "user.getInfo";
	}

	@Override
	protected User onHandleResponse(String raw) throws Exception {
		User user = gson.fromJson(raw, User.class);
		// The base class turns a null reply into "", which Gson reads as null; that case fails
		// here rather than reaching callers as a null profile.
		if (user == null) {
			throw new IllegalStateException("empty user info");
		}
		return user;
	}
}
