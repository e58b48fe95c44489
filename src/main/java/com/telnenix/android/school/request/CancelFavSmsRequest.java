/*
 * Removes a message from favorites by sending its id as text under msg_id; needToken is inherited
 * from PostRequest, so a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class CancelFavSmsRequest extends PostRequest {
	private long smsId;

	public CancelFavSmsRequest(long smsId) {
		this.smsId = smsId;
	}

	public void prepareParams(Bundle params) {
		params.putString("msg_id", String.valueOf(smsId));
		params.putString("commandtype", CommandType.SMS_DESTORY_FAV
				.stringValue());
	}

}
