package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 上传附件 (uploadfile), sent multipart: fileupload is the local file path and becomes the file
 * part.
 */
public class SendAttachRequest extends PostRequest {

	private String fileupload;

	public SendAttachRequest(String filePath) {
		this.fileupload = filePath;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SENG_ATTACH.stringValue());
		params.putString("fileupload", fileupload == null ? "" : fileupload);
		params.putString("sendorigin", androidSendOrigin);
	}

}
