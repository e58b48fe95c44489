/*
 * Schedules or cancels a repeating wake-up alarm that starts PullService, with the interval chosen
 * from the account's rate type.
 */
package com.ralsarex.mobile72.yn.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.yn.Consts;
import com.ralsarex.mobile72.yn.task.PullService;

public class AppNewMsgAlarm implements Consts.RATE_SMSCOUNT_NOTICE{

	private static long MIN = 1000 * 60;
	public static final int REQ_CODE = 100;
	public static void updateAlarm (Context context,String accountname) {
		long time = 0;
		// Rate type 0 gives 5 minutes, 2 gives 10 and 1 gives 30; for example type 2 yields 10 *
		// 60000 = 600000 ms. Any other value cancels the alarm.
		switch (SmsCountUtils.getinstance(context.getApplicationContext()).getRateType(accountname)) {
		case 0:
			time = 5 * MIN;
			break;
		case 2:
			time = 10 * MIN;
			break;
		case 1:
			time = 30 * MIN;
			break;
		default:
			time = -1;
			break;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Uses the same request code and intent as stopAlarm, so both methods address the same
		// alarm; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent.
		PendingIntent pi = PendingIntent.getService(context, REQ_CODE,
				new Intent(context, PullService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (time != -1) {
			// The first run fires immediately, then repeats at the chosen interval.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, pi);
		}else {
			am.cancel(pi);
		}
	}
	
	public static void stopAlarm (Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(context, REQ_CODE,
				new Intent(context, PullService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
}
