/*
 * Shows and sends the messages of one conversation, picked by account name, buddy id and chat
 * type. A cursor over the matching message rows backs the list, and a content observer re-queries
 * whenever the message table reports a change, so every insert or status update made here redraws
 * the list. Outgoing text is written as a row first and then handed to the chat service; pictures
 * and voice notes are handed to the service, and a row is written here only when that hand-off
 * fails. onResume and onPause mark the thread read and tell the service which conversation is on
 * screen.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.im.bean.SendAction;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.im.service.IChatService;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.ChatListItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One conversation (a person, chat type 0, or a group, chat type 1): the messages of
 * Ws.MessageTable, and sending text, a picture or a voice note through ChatService. Pictures and
 * voice notes are uploaded by the service; a failed message is sent again by tapping it.
 */
public class NewChatActivity extends SchoolActivity {

	/**
	 * Extra keys written by getIntent and read back in onCreate.
	 */
	private static final String EXTRA_BUDDY_ID = "buddy_id";
	private static final String EXTRA_NAME = "name";
	private static final String EXTRA_CHAT_TYPE = "chat_type";
	private static final String EXTRA_MSG = "msg";

	/**
	 * Request code for the picture picker; onActivityResult ignores results under any other code.
	 */
	private static final int REQUEST_PICTURE = 11;

	/**
	 * Values of a row's type column; bindView shows any other type as its raw body.
	 */
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_AUDIO = 2;
	private static final int TYPE_PICTURE = 3;
	private static final int TYPE_POSITION = 6;

	/**
	 * Together with the account name these pick the rows in query, markRead and saveOutbound.
	 */
	private long mBuddyId;
	private int mChatType;

	private ListView mList;
	private EditText mInput;
	private Button mSendBtn;
	private Button mVoiceBtn;
	private Button mModeBtn;

	private MessageAdapter mAdapter;
	private ContentObserver mObserver;

	/**
	 * mRecorder is non-null only between a successful startRecording and the next stopRecording,
	 * which is how stopRecording knows there is nothing to stop.
	 */
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private long mRecordStart;
	/**
	 * At most one player: play releases the previous one before starting another, and onDestroy
	 * releases the last.
	 */
	private MediaPlayer mPlayer;

	/**
	 * A one-to-one chat (chatType 0) or a group chat (1) with buddyId; name is the title (looked
	 * up when empty) and msg a text to put in the input box.
	 */
	public static Intent getIntent(Context context, long buddyId, String name, int chatType, String msg) {
		Intent intent = new Intent(context, NewChatActivity.class);
		intent.putExtra(EXTRA_BUDDY_ID, buddyId);
		intent.putExtra(EXTRA_NAME, name);
		intent.putExtra(EXTRA_CHAT_TYPE, chatType);
		intent.putExtra(EXTRA_MSG, msg);
		return intent;
	}

	/**
	 * Same as getIntent with chat type 1.
	 */
	public static Intent getIntentGroup(Context context, long groupId, String groupName, String msg) {
		return getIntent(context, groupId, groupName, 1, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_chat);
		Intent intent = getIntent();
		// Missing extras default to 0, so an intent without a chat type opens a one-to-one chat.
		mBuddyId = intent.getLongExtra(EXTRA_BUDDY_ID, 0);
		mChatType = intent.getIntExtra(EXTRA_CHAT_TYPE, 0);
		String name = intent.getStringExtra(EXTRA_NAME);
		setTitle(TextUtils.isEmpty(name) ? lookUpName() : name);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.set).setVisibility(View.GONE);

		mList = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mSendBtn = (Button) findViewById(R.id.chat_send_btn);
		mVoiceBtn = (Button) findViewById(R.id.chat_voice_btn);
		mModeBtn = (Button) findViewById(R.id.chat_mode_btn);

		// Text handed in by the caller is only placed in the box, not sent.
		String msg = intent.getStringExtra(EXTRA_MSG);
		if (!TextUtils.isEmpty(msg)) {
			mInput.setText(msg);
		}

		// The adapter owns the cursor; changeCursor closes the one it replaces.
		mAdapter = new MessageAdapter(this, query());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mOnItemClickListener);
		// The Handler is made on the main thread, so onChange re-queries there.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				mAdapter.changeCursor(query());
			}
		};
		// Descendant notification is on, so changes notified for single row uris under the table
		// uri also refresh the list.
		getContentResolver().registerContentObserver(Ws.MessageTable.CONTENT_URI, true, mObserver);

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or all-space input is ignored and left in the box.
				String text = mInput.getText().toString().trim();
				if (text.length() > 0) {
					sendText(text);
					mInput.setText("");
				}
			}
		});
		findViewById(R.id.chat_picture_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICTURE);
			}
		});
		mModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Voice mode is entered when the hold button is hidden and left otherwise; the
				// text box and send button take its place.
				boolean voice = mVoiceBtn.getVisibility() != View.VISIBLE;
				mVoiceBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
				mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
				mSendBtn.setVisibility(voice ? View.GONE : View.VISIBLE);
				mModeBtn.setText(voice ? R.string.chat_mode_text : R.string.chat_mode_voice);
			}
		});
		// Press-and-hold recording: down starts, up sends, cancel discards. Returning true
		// consumes the down event so the matching up or cancel arrives here.
		mVoiceBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecording();
					break;
				case MotionEvent.ACTION_UP:
					stopRecording(true);
					break;
				case MotionEvent.ACTION_CANCEL:
					stopRecording(false);
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so messages that arrived while away are counted as
		// read.
		markRead();
		setActiveBuddy(mBuddyId, mChatType);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A note still being recorded when the screen is left is dropped, not sent.
		stopRecording(false);
		// -1, -1 tells the service no conversation is on screen.
		setActiveBuddy(-1, -1);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no re-query can hand the adapter a new cursor after it has closed
		// its current one.
		getContentResolver().unregisterContentObserver(mObserver);
		mAdapter.changeCursor(null);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Sorted by _id, so rows appear in insertion order.
	 */
	private Cursor query() {
		return getContentResolver().query(Ws.MessageTable.CONTENT_URI, null,
				"account_name=? and buddy_id=? and chat_type=?",
				new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(mChatType) },
				"_id");
	}

	private String lookUpName() {
		String name = null;
		// Group names come from the data source, person names from the roster table.
		if (mChatType == 1) {
			ClazzWorkContactGroup group = getDataSource().getContactGroupById(getAccountName(), mBuddyId);
			if (group != null) {
				name = group.group_name;
			}
		} else {
			name = contactName(mBuddyId);
		}
		// With no name found the id itself is the title, e.g. buddy 1024 shows "1024".
		return TextUtils.isEmpty(name) ? String.valueOf(mBuddyId) : name;
	}

	/** The roster name of id, or null. */
	private String contactName(long id) {
		String name = null;
		// Only the first matching roster row is used.
		Cursor c = getContentResolver().query(Ws.ContactTable.CONTENT_URI, new String[] { "name" },
				"account_name=? and id=?", new String[] { getAccountName(), String.valueOf(id) }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	private void markRead() {
		// The msg_type list matches the text, audio, picture and position type codes above.
		ContentValues cv = new ContentValues();
		cv.put("unread_count", 0);
		getContentResolver().update(Ws.ThreadTable.CONTENT_URI, cv,
				"account_name=? and buddy_id=? and chat_type=? and msg_type in (1,2,3,6)",
				new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(mChatType) });
	}

	private void setActiveBuddy(final long buddyId, final int chatType) {
		IChatService service = mApp.getChatService();
		// Without a connected service the call is skipped; the next onResume or onPause tries
		// again.
		if (service == null) {
			return;
		}
		try {
			service.setActiveBuddyId(buddyId, chatType);
		} catch (RemoteException e) {
			L.e(this, e);
		}
	}

	/** The service when it is connected and signed in to the chat server, else null. */
	private IChatService readyService() {
		IChatService service = mApp.getChatService();
		try {
			// A service that is not signed in, or that throws while asked, counts as not ready, so
			// deliverText marks the row failed.
			return service != null && service.ready() ? service : null;
		} catch (RemoteException e) {
			return null;
		}
	}

	/** Stores an outgoing message of ours; returns its uri. */
	private Uri saveOutbound(int type, String body, int status) {
		// Our rows are outbound (is_inbound 0) with our own user id as sender and the current time
		// as sent_time.
		ContentValues cv = new ContentValues();
		cv.put("account_name", getAccountName());
		cv.put("buddy_id", mBuddyId);
		cv.put("sender_id", getAccount().getUserId());
		cv.put("body", body);
		cv.put("is_inbound", 0);
		cv.put("type", type);
		cv.put("sent_time", System.currentTimeMillis());
		cv.put("chat_type", mChatType);
		cv.put("outbound_status", status);
		return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
	}

	private void setStatus(Uri uri, int status) {
		ContentValues cv = new ContentValues();
		cv.put("outbound_status", status);
		getContentResolver().update(uri, cv, null, null);
	}

	private void sendText(String text) {
		// The row is stored with status 0 before delivery, so it is listed as sending and stays in
		// the list as failed if delivery fails.
		Uri uri = saveOutbound(TYPE_TEXT, text, 0);
		deliverText(uri, text);
	}

	/** Sends text over the socket; the row at uri becomes sent, or failed when not connected. */
	private void deliverText(Uri uri, String text) {
		IChatService service = readyService();
		boolean sent = false;
		if (service != null) {
			// Group chats use the group send action; chat type 0 the person one.
			try {
				service.send(mChatType == 1 ? SendAction.sendTextToGroup(mBuddyId, text)
						: SendAction.sendText(mBuddyId, text));
				sent = true;
			} catch (RemoteException e) {
				L.e(this, e);
			}
		}
		// 1 means the send call returned without error; -1 means no ready service or a remote
		// error.
		setStatus(uri, sent ? 1 : -1);
		if (!sent) {
			UIUtilities.showToast(this, R.string.chat_not_connected);
		}
	}

	private void sendPicture(String path, long messageId) {
		// Unlike text, only a bound service is needed here; ready() is not checked.
		IChatService service = mApp.getChatService();
		if (service != null) {
			try {
				// messageId 0 means a new picture; a resend passes the existing row id.
				service.sendPicFile(mBuddyId, path, mChatType, messageId);
				return;
			} catch (RemoteException e) {
				L.e(this, e);
			}
		}
		if (messageId == 0) {
			saveOutbound(TYPE_PICTURE, Uri.fromFile(new File(path)).toString(), -1);
		}
		UIUtilities.showToast(this, R.string.chat_not_connected);
	}

	private void sendVoice(String path, int secs, long messageId) {
		IChatService service = mApp.getChatService();
		if (service != null) {
			try {
				service.sendVoiceFile(mBuddyId, path, mChatType, secs, messageId);
				return;
			} catch (RemoteException e) {
				L.e(this, e);
			}
		}
		if (messageId == 0) {
			// Body is "secs,path", e.g. a 3 second note is "3,/x/voice_1.amr"; the resend path
			// splits it at the first comma.
			saveOutbound(TYPE_AUDIO, secs + "," + path, -1);
		}
		UIUtilities.showToast(this, R.string.chat_not_connected);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path;
		// A file uri is used as its path; any other uri is copied into the download workspace
		// under a time-stamped name, because the service is given a file path.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			File file = new File(mApp.getWorkspaceDownload(), "chat_" + System.currentTimeMillis() + ".jpg");
			try {
				copy(getContentResolver().openInputStream(uri), file);
			} catch (IOException e) {
				L.e(this, e);
				UIUtilities.showToast(this, R.string.chat_picture_unreadable);
				return;
			}
			path = file.getAbsolutePath();
		}
		sendPicture(path, 0);
	}

	/**
	 * A null stream becomes an IOException so the caller's single catch shows the
	 * unreadable-picture toast.
	 */
	private static void copy(InputStream in, File to) throws IOException {
		if (in == null) {
			throw new IOException("no stream");
		}
		FileUtil.copy(in, to);
	}

	private void startRecording() {
		// Each recording gets a new time-stamped file in the voice workspace.
		mVoiceFile = new File(mApp.getWorkspaceVoice(), "voice_" + System.currentTimeMillis() + ".amr");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mRecordStart = System.currentTimeMillis();
			// The label changes only once recording has really started.
			mVoiceBtn.setText(R.string.chat_voice_release);
		} catch (Exception e) {
			L.e(this, e);
			// Releasing and clearing mRecorder makes the coming up or cancel event a no-op in
			// stopRecording.
			mRecorder.release();
			mRecorder = null;
			UIUtilities.showToast(this, R.string.chat_record_failed);
		}
	}

	/** Ends a recording; send: a note of at least one second is sent. */
	private void stopRecording(boolean send) {
		if (mRecorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured; such
			// a note is dropped without a toast.
			mRecorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		mRecorder.release();
		mRecorder = null;
		mVoiceBtn.setText(R.string.chat_voice_hold);
		// Whole seconds, truncated: 1.9 s gives 1 and is sent, 0.8 s gives 0 and is too short.
		int secs = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
		if (send && secs >= 1) {
			sendVoice(mVoiceFile.getAbsolutePath(), secs, 0);
		} else if (send) {
			UIUtilities.showToast(this, R.string.chat_voice_too_short);
		}
	}

	/**
	 * Plays a voice note: our own from its file, a received one from the copy ChatService
	 * downloaded, else from the server.
	 */
	private void play(String body) {
		// The body is "secs,location" or a bare location; the limit of 2 keeps any later commas in
		// the location.
		String[] parts = body.split(",", 2);
		String where = parts.length == 2 ? parts[1] : parts[0];
		// For an address, the decoded last path segment is looked up in the voice workspace, e.g.
		// .../a%20b.amr looks for "a b.amr"; if absent the address is streamed.
		if (where.startsWith("http")) {
			String decoded = URLDecoder.decode(where);
			File local = new File(mApp.getWorkspaceVoice(), decoded.substring(decoded.lastIndexOf('/') + 1));
			if (local.exists()) {
				where = local.getAbsolutePath();
			}
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(where);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			L.e(this, e);
			UIUtilities.showToast(this, R.string.chat_play_failed);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// id is the row's _id, as CursorAdapter reports it.
			Cursor c = (Cursor) mAdapter.getItem(position);
			int type = c.getInt(c.getColumnIndexOrThrow("type"));
			String body = c.getString(c.getColumnIndexOrThrow("body"));
			boolean inbound = c.getInt(c.getColumnIndexOrThrow("is_inbound")) == 1;
			// Only our own failed rows are resent; other rows play or open instead.
			if (!inbound && c.getInt(c.getColumnIndexOrThrow("outbound_status")) == -1) {
				if (type == TYPE_PICTURE) {
					sendPicture(Uri.parse(body).getPath(), id);
				} else if (type == TYPE_AUDIO) {
					String[] parts = body.split(",", 2);
					sendVoice(parts[1], Integer.parseInt(parts[0]), id);
				} else {
					// Status goes back to 0 first, so the row reads as sending during the attempt.
					setStatus(ContentUris.withAppendedId(Ws.MessageTable.CONTENT_URI, id), 0);
					deliverText(ContentUris.withAppendedId(Ws.MessageTable.CONTENT_URI, id), body);
				}
			} else if (type == TYPE_AUDIO) {
				play(body);
			} else if (type == TYPE_PICTURE) {
				// Opens the picture body in BigImageActivity.
				startActivity(BigImageActivity.getViewIntent(NewChatActivity.this, Uri.parse(body)));
			}
		}
	};

	private class MessageAdapter extends CursorAdapter {

		private final LayoutInflater mInflater;

		/**
		 * Month-day hour:minute, e.g. 03-07 14:05.
		 */
		private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");

		MessageAdapter(Context context, Cursor c) {
			super(context, c, 0);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.chat_message_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			int type = c.getInt(c.getColumnIndexOrThrow("type"));
			String body = c.getString(c.getColumnIndexOrThrow("body"));
			boolean inbound = c.getInt(c.getColumnIndexOrThrow("is_inbound")) == 1;
			long time = c.getLong(c.getColumnIndexOrThrow("sent_time"));
			// Rows with no sent time use the received time instead.
			if (time <= 0) {
				time = c.getLong(c.getColumnIndexOrThrow("received_time"));
			}
			((TextView) view.findViewById(R.id.msg_time)).setText(mFormat.format(new Date(time)));
			view.findViewById(R.id.msg_in).setVisibility(inbound ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.msg_out).setVisibility(inbound ? View.GONE : View.VISIBLE);

			TextView text;
			ImageView image;
			if (inbound) {
				text = (TextView) view.findViewById(R.id.in_text);
				image = (ImageView) view.findViewById(R.id.in_image);
				long sender = c.getLong(c.getColumnIndexOrThrow("sender_id"));
				TextView name = (TextView) view.findViewById(R.id.in_name);
				// Sender names show only in group chats, looked up in the roster on every bind.
				name.setVisibility(mChatType == 1 ? View.VISIBLE : View.GONE);
				if (mChatType == 1) {
					String n = contactName(sender);
					name.setText(n == null ? String.valueOf(sender) : n);
				}
			} else {
				text = (TextView) view.findViewById(R.id.out_text);
				image = (ImageView) view.findViewById(R.id.out_image);
				int status = c.getInt(c.getColumnIndexOrThrow("outbound_status"));
				TextView statusView = (TextView) view.findViewById(R.id.out_status);
				// Status 1 hides the label, -1 reads failed, any other value reads sending.
				statusView.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
				statusView.setText(status == -1 ? R.string.chat_status_failed : R.string.chat_status_sending);
			}

			if (type == TYPE_PICTURE) {
				text.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				ImageUtils.displayWebImage(body, image);
			} else {
				image.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				if (type == TYPE_AUDIO) {
					// The text before the first comma, e.g. "5,/x/v.amr" gives "5".
					String secs = body == null ? "" : body.split(",", 2)[0];
					text.setText(getString(R.string.chat_voice_format, secs));
				} else if (type == TYPE_POSITION || type == TYPE_TEXT) {
					// Text and position rows go through ChatListItem.summary; other types show the
					// raw body.
					text.setText(ChatListItem.summary(context, type, body));
				} else {
					text.setText(body);
				}
			}
		}
	}
}
