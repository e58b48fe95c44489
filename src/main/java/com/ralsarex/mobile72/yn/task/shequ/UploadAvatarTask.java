package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.Result;

import org.json.JSONObject;

/**
 * Uploads an avatar (multipart: the file "fileupload", "createuserid" the user it belongs to).
 */
public class UploadAvatarTask extends BaseSheQuApiRequestTask<Result> {

	public UploadAvatarTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "user.uploadAvatar";
	}

	@Override
	protected Result onHandleResponse(String raw) throws Exception {
		return Result.fromSQUploadJsonObject(new JSONObject(raw));
	}
}
