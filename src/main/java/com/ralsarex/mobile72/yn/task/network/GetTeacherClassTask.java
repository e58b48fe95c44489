/*
 * Sends the getgroupinfo command and parses the reply with ListTeacherClass.fromJsonObject; this
 * class adds no params, so type and grouptype are not set here.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListTeacherClass;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 教师的班级列表（getgroupinfo, type 2, grouptype 1）。
 */
public class GetTeacherClassTask extends BaseApiRequestTask<ListTeacherClass> {

	public GetTeacherClassTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getgroupinfo";
	}

	@Override
	protected ListTeacherClass onHandleResponse(JSONObject json) throws Exception {
		return ListTeacherClass.fromJsonObject(json);
	}
}
