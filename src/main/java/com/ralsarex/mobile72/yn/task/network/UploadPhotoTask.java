/*
 * Sends send_photo and reads the reply with Result.fromUploadImageJsonObject, the same upload
 * parser as UploadDiscussImageTask.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 相册图片上传（multipart，图片文件在参数 pic 中）；extras 为服务器给的 picname。
 */
public class UploadPhotoTask extends BaseApiRequestTask<Result> {

	public UploadPhotoTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "send_photo";
	}

	/**
	 * Gives pic as the file param key in place of the base class's own key.
	 */
	@Override
	protected String getFileKey() {
		return "pic";
	}

	@Override
	protected Result onHandleResponse(JSONObject json) throws Exception {
		return Result.fromUploadImageJsonObject(json);
	}
}
