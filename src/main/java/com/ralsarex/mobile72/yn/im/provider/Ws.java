package com.ralsarex.mobile72.yn.im.provider;

import android.net.Uri;

/**
 * The chat store (WsProvider): contacts of the IM roster, messages, and one thread row per
 * conversation kept up to date from the message inserts. An item is CONTENT_URI + "/" + _id.
 */
public final class Ws {

	public static final String AUTHORITY = "com.ralsarex.mobile72.yn.im.provider.ws";

	private Ws() {
	}

	/**
	 * Roster: id, name, type (user type), status, group_id, group_name, avatar_url, account_name,
	 * contact_type (1 friend, 2 class).
	 */
	public static final class ContactTable {
		public static final String TABLE = "contact";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}

	/**
	 * Messages: _id, account_name, buddy_id (the other person or the group), sender_id, body,
	 * is_inbound, type (1 text, 2 audio "secs,path", 3 picture, 4 homework, 5 notice,
	 * 6 position), sent_time, received_time, chat_type (0 single, 1 group), outbound_status
	 * (0 sending, 1 sent, -1 failed).
	 */
	public static final class MessageTable {
		public static final String TABLE = "message";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}

	/**
	 * Conversations: _id, account_name, buddy_id, chat_type, the last message (msg_body, msg_id,
	 * msg_is_inbound, msg_outbound_status, msg_receive_time, msg_sent_time, msg_type, user_id =
	 * its sender) and unread_count. Chat messages (types 1, 2, 3, 6) of one buddy share a row;
	 * homework and notices (4, 5) have a row per type.
	 */
	public static final class ThreadTable {
		public static final String TABLE = "thread";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}
}
