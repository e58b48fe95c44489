/*
 * Saves a message to favorites by copying its id, type, sender, content, date and student id into
 * the bundle under SMS_CREATE_FAV. Callers can pass an Sms, whose getters feed the field-by-field
 * constructor, or supply the values directly. Numbers are converted with String.valueOf, and text
 * fields go in as given, so a null getter result is stored as null.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;
import com.telnenix.android.school.model.Sms;

public class FavoriteSmsRequest extends PostRequest {
	private long smsId;
	private int smsType;
	private long senderId;
	private String senderName;
	private String smsContent;
	private String smsDate;
	private long studentId;

	/**
	 * Dereferences sms immediately, so a null Sms fails here rather than later in prepareParams.
	 */
	public FavoriteSmsRequest(Sms sms) {
		this(sms.getId(), sms.getType(), sms.getSenderId(), sms
				.getSenderName(), sms.getContent(), sms.getDate(), sms
				.getStudentId());
	}

	public FavoriteSmsRequest(long smsId, int smsType, long senderId,
			String senderName, String smsContent, String smsDate, long studentId) {
		this.smsId = smsId;
		this.smsType = smsType;
		this.senderId = senderId;
		this.senderName = senderName;
		this.smsContent = smsContent;
		this.smsDate = smsDate;
		this.studentId = studentId;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SMS_CREATE_FAV
				.stringValue());
		params.putString("msg_id", String.valueOf(smsId));
		params.putString("msg_type", String.valueOf(smsType));
		params.putString("send_id", String.valueOf(senderId));
		params.putString("send_name", senderName);
		params.putString("send_content", smsContent);
		params.putString("send_date", smsDate);
		params.putString("student_id", String.valueOf(studentId));
	}
}
