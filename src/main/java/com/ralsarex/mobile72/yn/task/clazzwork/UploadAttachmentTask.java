/*
 * Uploads one local file to the class-work path attachment/upload and turns the JSON reply into an
 * Attachment holding the server's id, type and url.
 */
package com.ralsarex.mobile72.yn.task.clazzwork;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsarex.mobile72.yn.data.clazzwork.Attachment;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;

import org.json.JSONObject;

/**
 * 上传聊天附件（参数 file：本地路径，contentType："picture" 或 "audio"），得到 {id, type, url}。
 */
public class UploadAttachmentTask extends BaseClazzWorkRequestTask<Attachment> {

	public UploadAttachmentTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getPath() {
		return "attachment/upload";
	}

	@Override
	protected String getFileKey() {
		return "file";
	}

	@Override
	protected Attachment handleResponse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		Attachment attachment = new Attachment();
		attachment.id = json.optLong("id");
		attachment.type = json.optString("type");
		attachment.url = json.optString("url");
		// optString reads a missing url as "", so such a reply counts as a failed upload and
		// throws with the reply's message, or a fixed fallback text; a missing id only reads as 0
		// and is not checked.
		if (TextUtils.isEmpty(attachment.url)) {
			throw new SchoolException(json.optString("message", "上传失败"));
		}
		return attachment;
	}
}
