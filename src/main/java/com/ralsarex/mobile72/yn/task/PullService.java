/*
 * Compares this month's message counts for the signed-in account with the last counts stored for
 * that account and month, and posts one notification when the combined comparison is positive.
 * onHandleIntent runs on the IntentService worker thread, so GetSMSCountTask runs through
 * syncExecute on that thread. The new counts are stored before the notification goes out, so the
 * next run compares against them.
 */
package com.ralsarex.mobile72.yn.task;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.SmsCount;
import com.ralsarex.mobile72.yn.task.network.GetSMSCountTask;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;

import java.util.Calendar;

/**
 * 新消息提醒：由 AppNewMsgAlarm 的定时闹钟启动，查询当前帐户本月的短信数量（getnoticenum），
 * 与上次记录的数量比较，有增加时发出通知，并记下这次的数量。
 */
public class PullService extends IntentService {

	private static final int NOTIFY_ID = 0x7f100;

	public PullService() {
		super("PullService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Account account = SchoolApp.getInstance().getAccountManager().getAccount();
		// Without an account or an XXT token, nothing is queried or stored.
		if (account == null || TextUtils.isEmpty(account.getXxtAccessToken())) {
			return;
		}
		// syncExecute returns null on any failure (no network, a server error or a bad reply), and
		// the run then ends without changing the stored counts.
		SmsCount count = new GetSMSCountTask(account.getUserType(), new Bundle()).syncExecute();
		if (count == null) {
			return;
		}
		SmsCountUtils util = SmsCountUtils.getinstance(this);
		String month = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());
		SmsCount last = util.getCountLasted(account.getAccountName(), month);
		// The three category comparisons are summed, and only a positive total leads to a
		// notification.
		int grown = SmsCountUtils.compare(last.getHomemsg_count(), count.getHomemsg_count())
				+ SmsCountUtils.compare(last.getJobmsg_count(), count.getJobmsg_count())
				+ SmsCountUtils.compare(last.getSafemsg_count(), count.getSafemsg_count());
		// Saved whether or not anything grew, so the latest counts always become the next
		// baseline.
		util.setCountLasted(false, account.getAccountName(), month, count);
		if (grown > 0) {
			notifyNewMessages(grown);
		}
	}

	private void notifyNewMessages(int num) {
		Intent intent = new Intent(this, NewMainActivity.class);
		// NEW_TASK is required to start an activity from a service context; FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent that has request code 0.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		String text = getString(R.string.pull_new_message, num);
		// With the fixed NOTIFY_ID, a later notification replaces the earlier one, so the number
		// shown is that run's total only.
		Notification notification = new NotificationCompat.Builder(this)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.logo)
				.setTicker(text)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pi)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
	}
}
