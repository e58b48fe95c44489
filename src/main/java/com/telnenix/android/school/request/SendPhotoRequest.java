package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 发送照片 (send_photo), sent multipart: fileupload is the local file path and becomes the file
 * part.
 */
public class SendPhotoRequest extends PostRequest {

	private String fileupload;

	public SendPhotoRequest(String filePath) {
		this.fileupload = filePath;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SENG_PHOTO.stringValue());
		params.putString("fileupload", fileupload == null ? "" : fileupload);
		params.putString("sendorigin", androidSendOrigin);
	}

}
