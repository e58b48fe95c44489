/*
 * Holds one message of a box: id, type code, sender id and name, receiver name, content, timestamp
 * and student id. Values are stored as given, and the timestamp stays a String that nothing here
 * parses.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Message of the inbox, outbox or favourites box. FavoriteSms extends it and overrides
 * getStudentId/setStudentId.
 */
public class Sms implements Serializable {

	private static final long serialVersionUID = 1L;

	/** msg_id */
	private long id;

	/** msg_type */
	private int type;

	/** senderid */
	private long senderId;

	/** sendername */
	private String senderName;

	/** receiver */
	private String receiverName;

	private String content;

	/** timestamp */
	private String date;

	/** student_id */
	private long studentId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Code that holds a FavoriteSms through an Sms reference reaches the subclass override, not
	 * this body. A change to this getter or setter therefore does not reach favourite messages.
	 */
	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
}
