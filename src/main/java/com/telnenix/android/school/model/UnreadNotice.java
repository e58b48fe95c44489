/*
 * Serializable wrapper for a single unread count, which starts at 0; toString prints
 * unread_count:N followed by CRLF, e.g. unread_count:5.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

public class UnreadNotice implements Serializable{

	/**
	 * Kept at 1 so that instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int unread_count;
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("unread_count:").append(unread_count).append("\r\n");
		
		return sb.toString();
	}

	public int getUnread_count() {
		return unread_count;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
}
