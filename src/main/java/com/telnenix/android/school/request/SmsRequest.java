package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 发送短信 (sendmsg). Same params as the app's RequestUtils.SendSmsBuilder; a null String is sent
 * as "".
 */
public class SmsRequest extends PostRequest {

	private int smsType;
	private long senderId;
	private int sendMode;
	private String receivedClassIds;
	private String receiverIds;
	private long replyedSmsId;
	private String sendTime;
	private String content;

	/**
	 * @param smsType          msgtype, 信息类型
	 * @param senderId         sendid, 发送者ID
	 * @param sendMode         sendmode, 发送模式
	 * @param receivedClassIds recivclassid, 接收班级列表
	 * @param receiverIds      recivid, 接收者列表(家长或老师)
	 * @param replyedSmsId     msgid, 所属信息ID
	 * @param sendTime         sendtime, 发送日期
	 * @param content          messagecontent, 短信内容
	 */
	public SmsRequest(int smsType, long senderId, int sendMode,
			String receivedClassIds, String receiverIds, long replyedSmsId,
			String sendTime, String content) {
		this.smsType = smsType;
		this.senderId = senderId;
		this.sendMode = sendMode;
		this.receivedClassIds = receivedClassIds;
		this.receiverIds = receiverIds;
		this.replyedSmsId = replyedSmsId;
		this.sendTime = sendTime;
		this.content = content;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SMS_SEND.stringValue());
		params.putString("msgtype", String.valueOf(smsType));
		params.putString("sendid", String.valueOf(senderId));
		params.putString("sendmode", String.valueOf(sendMode));
		params.putString("recivclassid", receivedClassIds == null ? "" : receivedClassIds);
		params.putString("recivid", receiverIds == null ? "" : receiverIds);
		params.putString("msgid", String.valueOf(replyedSmsId));
		params.putString("sendtime", sendTime == null ? "" : sendTime);
		params.putString("messagecontent", content == null ? "" : content);
	}

}
