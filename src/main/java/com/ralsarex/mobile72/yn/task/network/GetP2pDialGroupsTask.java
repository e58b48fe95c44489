/*
 * Sends the getstudentinfo command rather than a dial-specific one, with the caller's params
 * unchanged; the reply for either grouptype goes through the same parser,
 * P2pDialGroupResultList.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 点对点拨号的学生分组（grouptype 1 只要分组，2 某组成员）。
 */
public class GetP2pDialGroupsTask extends BaseApiRequestTask<P2pDialGroupResultList> {

	public GetP2pDialGroupsTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getstudentinfo";
	}

	@Override
	protected P2pDialGroupResultList onHandleResponse(JSONObject json) throws Exception {
		return P2pDialGroupResultList.fromJsonObject(json);
	}
}
