/*
 * Shows one message passed in the intent and offers a reply and a favourite toggle for it.
 * onCreate fills the views from the LocalSmsMeta and the box number. isOutgoing decides between
 * showing the sender and the receivers, and together with the user's role and the message type it
 * decides whether getReplyIntent yields a reply screen. The favourite button shows the progress
 * dialog and sends either a removal by id or the whole message. onUpdate closes the dialog and
 * reports the server's answer, and SubmitingDialogFragment stops both tasks if the user cancels.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.CancelFavoriteSmsTask;
import com.ralsarex.mobile72.yn.task.network.FavoriteSmsTask;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

/**
 * One message of an SMS box: sender (or receivers), time, type and content. Incoming comments and
 * job messages can be answered; messages are added to the favourites, or, in the favourite boxes
 * 3 and 6, removed from them.
 */
public class SmsDetailActivity extends SchoolActivity {

	private static final String EXTRAS_SMS = "extras_sms";
	private static final String EXTRAS_SMS_BOX = "extras_sms_box";

	private LocalSmsMeta mSms;
	private int mSmsBox;

	public static Intent getIntent(Context from, LocalSmsMeta sms, int smsBox) {
		Intent intent = new Intent(from, SmsDetailActivity.class);
		intent.putExtra(EXTRAS_SMS, sms);
		intent.putExtra(EXTRAS_SMS_BOX, smsBox);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_detail);
		Bundle extras = getIntent().getExtras();
		// Without the message nothing can be shown, so the screen closes before any view is
		// touched; the return keeps mSms from being read as null below.
		if (extras == null || extras.getSerializable(EXTRAS_SMS) == null) {
			L.e(this, "intent extras is null");
			finish();
			return;
		}
		mSms = (LocalSmsMeta) extras.getSerializable(EXTRAS_SMS);
		// A missing box number reads as 0, which is not a favourite box, so the button then offers
		// to add.
		mSmsBox = extras.getInt(EXTRAS_SMS_BOX);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.set).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.sms_detail_title);

		TextView nameView = (TextView) findViewById(R.id.sms_detail_name);
		if (isOutgoing()) {
			nameView.setText("发往:" + mSms.getReceiver());
		} else {
			// An incoming message with no sender still shows the 来自: label, with nothing after it.
			nameView.setText("来自:" + (mSms.getSender() == null ? "" : mSms.getSender()));
		}
		((TextView) findViewById(R.id.sms_detail_time)).setText(mSms.getTimestamp());
		((TextView) findViewById(R.id.sms_detail_type)).setText(getTypeText(mSms.getType()));
		((TextView) findViewById(R.id.sms_detail_content)).setText(mSms.getContent());

		Button reply = (Button) findViewById(R.id.sms_detail_reply);
		// Built once here; a null intent hides the reply button entirely.
		final Intent replyIntent = getReplyIntent();
		if (replyIntent == null) {
			reply.setVisibility(View.GONE);
		} else {
			reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(replyIntent);
				}
			});
		}

		Button favorite = (Button) findViewById(R.id.sms_detail_favorite);
		// Boxes 3 and 6 turn the same button into a removal.
		favorite.setText(isFavoriteBox() ? R.string.sms_unfavorite : R.string.sms_favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown before the request starts; onUpdate dismisses it on every reply of either
				// kind.
				showDialog(SubmitingDialogFragment.class);
				if (isFavoriteBox()) {
					// A removal needs only the id, while adding sends the whole message.
					getTaskManager().cancelFavoriteSms(mSms.getId());
				} else {
					getTaskManager().favoriteSms(mSms);
				}
			}
		});
	}

	/** A receiver name marks a message of an outbox, as in SmsListAdapter. */
	private boolean isOutgoing() {
		return !TextUtils.isEmpty(mSms.getReceiver());
	}

	private boolean isFavoriteBox() {
		return mSmsBox == 3 || mSmsBox == 6;
	}

	private String getTypeText(int type) {
		switch (type) {
		case 1:
			return getString(R.string.job_sms);
		case 2:
			return "通知";
		case 3:
			return "评语";
		case 7:
			return "平安短信";
		case 10:
			return "作业";
		default:
			// Any type not listed, such as 4, shows an empty type line.
			return "";
		}
	}

	/**
	 * The reply rules of the SMS list: a comment (3) is answered by a teacher as type 7 and by a
	 * parent as type 6, a job message (1) as type 1 of box 4. Outgoing messages get no reply.
	 */
	private Intent getReplyIntent() {
		if (isOutgoing()) {
			return null;
		}
		int type = mSms.getType();
		// The sender id goes to the reply screen as text.
		String senderId = String.valueOf(mSms.getSenderId());
		// The role is checked before the type: a comment gets a reply only for a teacher or a
		// parent, while a job message gets one for any user. Example: a parent opening an incoming
		// type 3 message gets a reply intent with 6 and 1 as its last arguments.
		if (isTeacher() && type == 3) {
			return WriteSmsActivity.getReplySmsIntent(this, mSms.getId(), senderId, mSms.getSender(), 7, 1);
		} else if (isParent() && type == 3) {
			return WriteSmsActivity.getReplySmsIntent(this, mSms.getId(), senderId, mSms.getSender(), 6, 1);
		} else if (type == 1) {
			return WriteSmsActivity.getReplySmsIntent(this, mSms.getId(), senderId, mSms.getSender(), 1, 4);
		}
		return null;
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 30: favoriteSms, 31: cancelFavoriteSms
		if (what == 30 || what == 31) {
			// Closed first, so the dialog goes away on failure and on both server answers.
			dismissDialog(SubmitingDialogFragment.class);
			if (!successed) {
				onRequestFail(data);
				return;
			}
			// The request itself got through at this point, but the server can still refuse;
			// isSucced tells which.
			Result result = (Result) data;
			if (result.isSucced()) {
				// The reply tag decides the toast: 30 means a favourite was added, 31 that one was
				// removed.
				UIUtilities.showToast(this, what == 30 ? R.string.sms_favorite_succed
						: R.string.sms_unfavorite_succed);
			} else {
				// The server's summary is shown when it has one, and the generic failure text
				// otherwise.
				UIUtilities.showToast(this, TextUtils.isEmpty(result.getSummary())
						? getString(R.string.sms_favorite_failed) : result.getSummary());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(FavoriteSmsTask.class);
		getTaskManager().stopTask(CancelFavoriteSmsTask.class);
	}

	public static class SubmitingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			// The dialog does not know which request it covers, so cancelling it stops both tasks.
			mTaskManager.stopTask(FavoriteSmsTask.class);
			mTaskManager.stopTask(CancelFavoriteSmsTask.class);
		}
	}
}
