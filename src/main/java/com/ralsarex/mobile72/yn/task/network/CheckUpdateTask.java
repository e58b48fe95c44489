/*
 * Requests version data with the "uploadversion" command and reads the JSON reply into a
 * VersionInfo.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.VersionInfo;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class CheckUpdateTask extends BaseApiRequestTask<VersionInfo> {
	public CheckUpdateTask(Bundle params) {
		// Passes false ahead of the Bundle, unlike the sibling tasks that use the one-argument
		// base constructor.
		super(false,params);
	}
	@Override
	protected String getCommandType() {
		return "uploadversion";
	}

	@Override
	protected VersionInfo onHandleResponse(JSONObject json) throws Exception {
		VersionInfo result = VersionInfo.fromJsonObject(json);
		return result;
	}

}
