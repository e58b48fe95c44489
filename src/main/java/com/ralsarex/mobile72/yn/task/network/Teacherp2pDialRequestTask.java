/*
 * Sends the teacher_p2p_dial command with the caller's params unchanged and reads the reply
 * through Result.fromJsonObject as a plain Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 教师点对点拨号。
 */
public class Teacherp2pDialRequestTask extends BaseApiRequestTask<Result> {

	public Teacherp2pDialRequestTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "teacher_p2p_dial";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromJsonObject(json);
	}
}
