/*
 * Deletes one discussion entry by sending its int id as decimal text under the DELETE_DISCUSS
 * command; a token is required.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class DeleteDiscussRequest extends PostRequest {
	private int id;

	public DeleteDiscussRequest(int id) {
		this.id = id;
	}

	public void prepareParams(Bundle params) {

		params.putString("commandtype", CommandType.DELETE_DISCUSS.stringValue());
		params.putString("id", id + "");
	}
	
	public boolean needToken() {
		return true;
	}

}
