/*
 * Builds the version-check parameters, sending the client info as "" when it is null.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 版本更新检查 (uploadversion). Sent without a token.
 */
public class VersionRequest extends PostRequest {

	private String clientinfo;

	public VersionRequest(String clientinfo) {
		this.clientinfo = clientinfo;
	}

	/**
	 * Only two keys are written: the command type and the client info.
	 */
	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.UPDATE.stringValue());
		params.putString("clientinfo", clientinfo == null ? "" : clientinfo);
	}

	public boolean needToken() {
		return false;
	}

}
