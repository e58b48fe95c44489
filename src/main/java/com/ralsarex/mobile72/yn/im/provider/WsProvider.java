/*
 * Stores contacts, messages and conversation threads in one SQLite database and serves them
 * through content URIs, each table having a directory URI and a "/#" item URI. Every call first
 * resolves its URI to a table through MATCHER, and an item URI narrows the selection to its _id
 * through where(). A message insert runs updateThread inside the same transaction, so the thread
 * row shows that message and, when the message is inbound, adds it to the unread count. An update
 * that sets a message's outbound_status copies the value to thread rows whose msg_id points at
 * those messages. Writes notify the table's URI, and message writes also notify the thread URI, so
 * cursors returned by query() refresh.
 */
package com.ralsarex.mobile72.yn.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite behind Ws. Inserting a message also writes its conversation's thread row; updating a
 * message's outbound_status carries it to the thread row that shows that message.
 */
public class WsProvider extends ContentProvider {

	private static final String DB_NAME = "ws.db";
	private static final int DB_VERSION = 1;

	/**
	 * A table's index i gives match code i*2 for its directory and i*2+1 for an item, so table()
	 * and isItem() decode a match code by division and parity alone; a new table only needs an
	 * entry here.
	 */
	private static final String[] TABLES = { Ws.ContactTable.TABLE, Ws.MessageTable.TABLE,
			Ws.ThreadTable.TABLE };

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			// Example: "message" at index 1 gets code 2, and "message/5" gets code 3; 3/2 = 1
			// names message again, and 3%2 = 1 marks an item.
			MATCHER.addURI(Ws.AUTHORITY, TABLES[i], i * 2);
			MATCHER.addURI(Ws.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
		}
	}

	/**
	 * Inlined SQL list of the message types that share one thread row per buddy; homework (4) and
	 * notices (5) are matched on their own type instead.
	 */
	private static final String CHAT_TYPES = "(1,2,3,6)";

	private DbHelper mHelper;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table contact(_id integer primary key autoincrement, id integer,"
					+ " name text, type integer, status integer, group_id integer, group_name text,"
					+ " avatar_url text, account_name text not null, contact_type integer)");
			db.execSQL("create table message(_id integer primary key autoincrement,"
					+ " account_name text not null, buddy_id integer, sender_id integer, body text,"
					+ " is_inbound integer default 0, type integer default 1, sent_time integer,"
					+ " received_time integer, chat_type integer default 0,"
					+ " outbound_status integer default 0)");
			db.execSQL("create table thread(_id integer primary key autoincrement,"
					+ " account_name text not null, buddy_id integer, chat_type integer default 0,"
					+ " msg_body text, msg_id integer, msg_is_inbound integer, msg_outbound_status integer,"
					+ " msg_receive_time integer, msg_sent_time integer, msg_type integer,"
					+ " unread_count integer default 0, user_id integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all three tables and recreates them empty, so stored
			// contacts, messages and threads are lost.
			for (String t : TABLES) {
				db.execSQL("drop table if exists " + t);
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DbHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		// NO_MATCH is -1, so an unknown URI fails here before any index into TABLES is computed.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return TABLES[match / 2];
	}

	private static boolean isItem(Uri uri) {
		// For an unknown URI the match is -1, and -1 % 2 is -1 in Java, so this returns false
		// instead of throwing; table() is what rejects such URIs.
		return MATCHER.match(uri) % 2 == 1;
	}

	/** The selection with "_id=<item>" added for an item uri. */
	private static String where(Uri uri, String selection) {
		if (!isItem(uri)) {
			return selection;
		}
		String byId = "_id=" + ContentUris.parseId(uri);
		// Example: uri message/7 with selection "is_inbound=1" gives "_id=7 and (is_inbound=1)";
		// the parentheses keep an "or" in the caller's selection from bypassing the id filter.
		return TextUtils.isEmpty(selection) ? byId : byId + " and (" + selection + ")";
	}

	private static Uri tableUri(String table) {
		return Uri.parse("content://" + Ws.AUTHORITY + "/" + table);
	}

	private void notifyChange(String table) {
		getContext().getContentResolver().notifyChange(tableUri(table), null);
	}

	@Override
	public String getType(Uri uri) {
		return (isItem(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ "vnd.ralsarex.ws." + table(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table = table(uri);
		Cursor c = mHelper.getReadableDatabase().query(table, projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		// The cursor watches the table URI rather than the item URI, so a change notified for any
		// row of the table reaches it.
		c.setNotificationUri(getContext().getContentResolver(), tableUri(table));
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long id;
		// The message row and its thread row commit or roll back together.
		db.beginTransaction();
		try {
			id = db.insert(table, null, values);
			// db.insert returns -1 on failure, so only a message row that was really written
			// touches the thread table.
			if (id >= 0 && Ws.MessageTable.TABLE.equals(table)) {
				updateThread(db, id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// A failed insert returns null and sends no change notification.
		if (id < 0) {
			return null;
		}
		notifyChange(table);
		if (Ws.MessageTable.TABLE.equals(table)) {
			notifyChange(Ws.ThreadTable.TABLE);
		}
		return ContentUris.withAppendedId(tableUri(table), id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Each insert call opens its own transaction inside this one, and all rows commit
		// together; every row still sends its own notifications, and the count returned is
		// values.length.
		db.beginTransaction();
		try {
			for (ContentValues cv : values) {
				insert(uri, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	/** Makes the thread row of message id's conversation show that message. */
	private void updateThread(SQLiteDatabase db, long messageId) {
		// The new row is read back so that schema defaults not given in the insert (type 1,
		// chat_type 0, is_inbound 0, outbound_status 0) also reach the thread row.
		Cursor m = db.query(Ws.MessageTable.TABLE, null, "_id=?",
				new String[] { String.valueOf(messageId) }, null, null, null);
		try {
			if (!m.moveToFirst()) {
				return;
			}
			String account = m.getString(m.getColumnIndexOrThrow("account_name"));
			long buddyId = m.getLong(m.getColumnIndexOrThrow("buddy_id"));
			int chatType = m.getInt(m.getColumnIndexOrThrow("chat_type"));
			int type = m.getInt(m.getColumnIndexOrThrow("type"));
			boolean inbound = m.getInt(m.getColumnIndexOrThrow("is_inbound")) == 1;
			long sent = m.getLong(m.getColumnIndexOrThrow("sent_time"));
			// A message without received_time takes its sent_time, so the thread row always gets a
			// receive time.
			long received = m.isNull(m.getColumnIndexOrThrow("received_time")) ? sent
					: m.getLong(m.getColumnIndexOrThrow("received_time"));

			ContentValues cv = new ContentValues();
			cv.put("account_name", account);
			cv.put("buddy_id", buddyId);
			cv.put("chat_type", chatType);
			cv.put("msg_body", m.getString(m.getColumnIndexOrThrow("body")));
			cv.put("msg_id", messageId);
			cv.put("msg_is_inbound", inbound ? 1 : 0);
			cv.put("msg_outbound_status", m.getInt(m.getColumnIndexOrThrow("outbound_status")));
			cv.put("msg_receive_time", received);
			cv.put("msg_sent_time", sent);
			cv.put("msg_type", type);
			cv.put("user_id", m.getLong(m.getColumnIndexOrThrow("sender_id")));

			// Example: a type 4 message selects "msg_type =4", while a type 3 message selects
			// "msg_type in (1,2,3,6)", so a picture after a text in the same chat updates the same
			// row; only the type number is concatenated, and the other keys go through args.
			String sel = "account_name=? and buddy_id=? and chat_type=? and msg_type "
					+ (type == 4 || type == 5 ? "=" + type : "in " + CHAT_TYPES);
			String[] args = { account, String.valueOf(buddyId), String.valueOf(chatType) };
			Cursor t = db.query(Ws.ThreadTable.TABLE, new String[] { "_id", "unread_count" }, sel,
					args, null, null, null);
			try {
				if (t.moveToFirst()) {
					// An existing thread keeps its unread count and adds one for an inbound
					// message, so a count of 2 becomes 3; an outbound message leaves it unchanged.
					cv.put("unread_count", t.getInt(1) + (inbound ? 1 : 0));
					db.update(Ws.ThreadTable.TABLE, cv, "_id=?",
							new String[] { String.valueOf(t.getLong(0)) });
				} else {
					// A new thread starts at 1 unread for an inbound message and at 0 for an
					// outbound one.
					cv.put("unread_count", inbound ? 1 : 0);
					db.insert(Ws.ThreadTable.TABLE, null, cv);
				}
			} finally {
				t.close();
			}
		} finally {
			m.close();
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String where = where(uri, selection);
		int count;
		db.beginTransaction();
		try {
			List<Long> ids = new ArrayList<Long>();
			// The matching ids are collected before the update, because the update may change the
			// columns the selection tests, and afterwards the same selection could find different
			// rows.
			if (Ws.MessageTable.TABLE.equals(table) && values.containsKey("outbound_status")) {
				Cursor c = db.query(table, new String[] { "_id" }, where, selectionArgs, null,
						null, null);
				try {
					while (c.moveToNext()) {
						ids.add(c.getLong(0));
					}
				} finally {
					c.close();
				}
			}
			count = db.update(table, values, where, selectionArgs);
			// Thread rows are matched by msg_id, so only threads whose shown message is one of the
			// updated rows take the new status.
			if (count > 0 && !ids.isEmpty()) {
				ContentValues tv = new ContentValues();
				tv.put("msg_outbound_status", values.getAsInteger("outbound_status"));
				for (long id : ids) {
					db.update(Ws.ThreadTable.TABLE, tv, "msg_id=?",
							new String[] { String.valueOf(id) });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Notifications go out only after the transaction has ended and only when some row
		// changed.
		if (count > 0) {
			notifyChange(table);
			if (Ws.MessageTable.TABLE.equals(table)) {
				notifyChange(Ws.ThreadTable.TABLE);
			}
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		// A delete runs without a transaction and never touches the thread table, even for message
		// rows; only the table it deleted from is notified.
		int count = mHelper.getWritableDatabase().delete(table, where(uri, selection),
				selectionArgs);
		if (count > 0) {
			notifyChange(table);
		}
		return count;
	}
}
