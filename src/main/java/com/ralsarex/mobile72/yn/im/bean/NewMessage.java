/*
 * Gson fills a chat message frame, with the sender nested as From.
 */
package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * {"type":"message","from":{"id":..,"name":".."},"content":..,"content_type":..,"group_id":..,
 * "timestamp":millis}; group_id 0 for a one-to-one message, else the group it was sent to.
 */
public class NewMessage {

	public static class From {
		private long id;

		private String name;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	private From from;

	private String content;

	@SerializedName("content_type")
	private String contentType;

	/**
	 * A frame without group_id leaves 0, which reads as a one-to-one message.
	 */
	@SerializedName("group_id")
	private long groupId;

	private long timestamp;

	public static NewMessage fromJson_2(String json) {
		NewMessage msg = new Gson().fromJson(json, NewMessage.class);
		// A frame without from would leave it null. An empty From is put in instead, so getFrom
		// never returns null; its id is then 0 and its name null.
		if (msg.from == null) {
			msg.from = new From();
		}
		return msg;
	}

	public From getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
