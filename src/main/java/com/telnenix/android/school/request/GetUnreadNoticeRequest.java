/*
 * Requests a message count with just the GET_SMS_COUNT command and no other parameters; a token is
 * required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetUnreadNoticeRequest extends PostRequest {

	@Override
	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.GET_SMS_COUNT
				.stringValue());
	}

	@Override
	public boolean needToken() {
		return true;
	}

}
