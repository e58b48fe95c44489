/*
 * Fills one chat-history row from a thread cursor. bindView reads the buddy id, chat type, last
 * message and unread count. It takes a display name and avatar from the account's contact group
 * (chat type 1) or from the contact table, then sets the row's five views. The views are looked up
 * on the first bind only, so a recycled row reuses them. summary and formatTime are static and can
 * be called without a row.
 */
package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One row of the chat history (a Ws.ThreadTable row): who, the last message, its time and the
 * unread count. The row layout (chat_history_list_item) also holds the delete button.
 */
public class ChatListItem extends RelativeLayout {

	private ImageView mAvatar;
	private TextView mName;
	private TextView mBody;
	private TextView mTime;
	private TextView mUnread;

	public ChatListItem(Context context) {
		super(context);
	}

	public ChatListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Cursor cursor) {
		mAvatar = (ImageView) findViewById(R.id.chat_avatar);
		mName = (TextView) findViewById(R.id.chat_name);
		mBody = (TextView) findViewById(R.id.chat_body);
		mTime = (TextView) findViewById(R.id.chat_time);
		mUnread = (TextView) findViewById(R.id.chat_unread);
	}

	/**
	 * mName stays null until init has run, so the views are looked up once, on the first bind of a
	 * freshly inflated row.
	 */
	public void bindView(Cursor cursor) {
		if (mName == null) {
			init(cursor);
		}
		long buddyId = cursor.getLong(cursor.getColumnIndexOrThrow("buddy_id"));
		int chatType = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));
		int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
		String body = cursor.getString(cursor.getColumnIndexOrThrow("msg_body"));
		// A row counts as failed only when it is outgoing (msg_is_inbound 0) and its outbound
		// status is -1. Such a row gets the chat_failed_prefix text before its summary.
		boolean failed = cursor.getInt(cursor.getColumnIndexOrThrow("msg_is_inbound")) == 0
				&& cursor.getInt(cursor.getColumnIndexOrThrow("msg_outbound_status")) == -1;
		int unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));

		String name = null;
		// Both lookups below are scoped to the signed-in account's name.
		String accountName = getAccountName();
		if (chatType == 1) {
			ClazzWorkContactGroup group = SchoolApp.getInstance().getDataSource()
					.getContactGroupById(accountName, buddyId);
			if (group != null) {
				name = group.group_name;
			}
			mAvatar.setImageResource(R.drawable.group_avatar);
		} else {
			// Only the first matching contact is read. With none, the avatar stays null and the
			// user type 0, and ImageUtils.displayAvatar is given those.
			Cursor c = getContext().getContentResolver().query(Ws.ContactTable.CONTENT_URI,
					new String[] { "name", "avatar_url", "type" }, "account_name=? and id=?",
					new String[] { accountName, String.valueOf(buddyId) }, null);
			String avatar = null;
			int userType = 0;
			if (c != null) {
				if (c.moveToFirst()) {
					name = c.getString(0);
					avatar = c.getString(1);
					userType = c.getInt(2);
				}
				// The query cursor is closed here whether or not a row matched.
				c.close();
			}
			ImageUtils.displayAvatar(avatar, mAvatar, userType);
		}
		// Message types 4 and 5 take a fixed title in place of the group or contact name,
		// whichever lookup ran above.
		if (msgType == 4 || msgType == 5) {
			name = getContext().getString(msgType == 4 ? R.string.chat_homework : R.string.chat_notice);
		}
		// Falls back to the buddy id as text, e.g. "1024", when no name or an empty one was found.
		mName.setText(name == null || name.length() == 0 ? String.valueOf(buddyId) : name);

		String summary = summary(getContext(), msgType, body);
		mBody.setText(failed ? getContext().getString(R.string.chat_failed_prefix) + summary : summary);
		mTime.setText(formatTime(cursor.getLong(cursor.getColumnIndexOrThrow("msg_receive_time"))));
		// Counts above 99 show as "99+". A count of 0 or less hides the badge.
		mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		mUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	/** The one-line text of a message of the given type. */
	public static String summary(Context context, int msgType, String body) {
		// Types 2, 3 and 6 show a fixed label whatever the body holds. Type 1 text starting with
		// "position_yn_msg:" is also shown as a position. Any other case shows the body, with null
		// shown as "".
		switch (msgType) {
		case 2:
			return context.getString(R.string.chat_summary_audio);
		case 3:
			return context.getString(R.string.chat_summary_picture);
		case 6:
			return context.getString(R.string.chat_summary_position);
		case 1:
			if (body != null && body.startsWith("position_yn_msg:")) {
				return context.getString(R.string.chat_summary_position);
			}
			return body == null ? "" : body;
		default:
			return body == null ? "" : body;
		}
	}

	/** HH:mm for today, MM-dd before. */
	public static String formatTime(long millis) {
		// Zero or negative times give an empty label instead of a time near the epoch.
		if (millis <= 0) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		// Today means the same year and day of year in the default time zone. A message from any
		// earlier day shows its month and day instead of its time.
		boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd").format(new Date(millis));
	}

	private static String getAccountName() {
		Account account = SchoolApp.getInstance().getAccountManager().getAccount();
		// With no signed-in account the name is empty.
		return account == null ? "" : account.getAccountName();
	}
}
