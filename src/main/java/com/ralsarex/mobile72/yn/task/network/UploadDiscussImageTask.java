/*
 * Sends discusspic and reads the reply with Result.fromUploadImageJsonObject, the same parser as
 * UploadPhotoTask; unlike that class it keeps the base class's getFileKey.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 家校通话题图片上传（multipart，文件参数 fileupload）；extras 为服务器给的 picname。
 */
public class UploadDiscussImageTask extends BaseApiRequestTask<Result> {

	public UploadDiscussImageTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "discusspic";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromUploadImageJsonObject(json);
	}
}
