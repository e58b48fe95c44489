package com.ralsarex.mobile72.yn.data;

/**
 * One SMS of a box ("msglist" item of receive_box, send_box and fav_box). It is filled by
 * ListSmsResult from JSON and by LocalSmsMeta from the local sms tables, and is Serializable
 * through BaseData so that it can travel in an Intent.
 */
public class Sms extends BaseData {

	private static final long serialVersionUID = 5238719064526470386L;

	private long id;
	private String content;
	private long senderId;
	private String sender;
	private int type;
	private long studentId;
	private String timestamp;
	/**
	 * Set only on outgoing messages; an incoming one has an empty or null receiver.
	 */
	private String receiver;

	public Sms() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

}
