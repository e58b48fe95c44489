/*
 * Fetches user details with only the SHOW_USER command; the token requirement is inherited.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetUserRequest extends PostRequest {

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SHOW_USER.stringValue());
	}
}
