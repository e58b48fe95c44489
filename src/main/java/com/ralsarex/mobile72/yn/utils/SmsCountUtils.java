package com.ralsarex.mobile72.yn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.yn.data.SmsCount;

import java.util.Map;

/**
 * Keeps, per account and month, two sets of SMS counts in SharedPreferences: the latest counts
 * the server reported ("lasted") and the counts the user has already seen ("old"). The boxes
 * compare the two to learn how many messages were read. It also keeps each account's alert rate
 * (see AppNewMsgAlarm: 0 every 5 minutes, 1 every 30, 2 every 10, anything else off).
 */
public class SmsCountUtils {

	private static final String PREFS_NAME = "sms_count";

	private static final String KIND_OLD = "old";
	private static final String KIND_LASTED = "lasted";
	private static final String KIND_RATE = "rate";

	/**
	 * Separates the parts of a key: kind|account|month|field.
	 */
	private static final String SEP = "|";

	/**
	 * Rate type an account has before the user picks one: off (the 4th choice of the rate dialog),
	 * as no alarm runs until the rate dialog sets one.
	 */
	public static final int DEFAULT_RATE_TYPE = 3;

	private static final String NOTICE = "notice_count";
	private static final String REMARK = "remark_count";
	private static final String SCORE = "score_count";
	private static final String HOMEWORK = "homework_count";
	private static final String SAFEMSG = "safemsg_count";
	private static final String HOMEMSG = "homemsg_count";
	private static final String JOBMSG = "jobmsg_count";

	private static SmsCountUtils sInstance;

	private final SharedPreferences mPrefs;

	private SmsCountUtils(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per process, built from the application context of the first caller.
	 */
	public static synchronized SmsCountUtils getinstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmsCountUtils(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	/**
	 * How many of the latest messages are new compared with what was seen: lasted minus old, or
	 * 0 when the latest count is not larger (e.g. the server reset it).
	 */
	public static int compare(int old, int lasted) {
		return lasted > old ? lasted - old : 0;
	}

	/**
	 * The seen counts; never null, all zero when nothing was stored.
	 */
	public SmsCount getCountOld(String accountName, String month) {
		return read(KIND_OLD, accountName, month);
	}

	/**
	 * The latest counts from the server; never null, all zero when nothing was stored.
	 */
	public SmsCount getCountLasted(String accountName, String month) {
		return read(KIND_LASTED, accountName, month);
	}

	/**
	 * Stores the seen counts. With add true the given counts are added to the stored ones;
	 * with false they replace them. A null count stores nothing.
	 */
	public void setCountOld(boolean add, String accountName, String month, SmsCount count) {
		write(KIND_OLD, add, accountName, month, count);
	}

	/**
	 * Stores the latest counts, the same way as setCountOld.
	 */
	public void setCountLasted(boolean add, String accountName, String month, SmsCount count) {
		write(KIND_LASTED, add, accountName, month, count);
	}

	/**
	 * Forgets every month's counts of the account. Its alert rate is a setting and is kept.
	 */
	public void clearCache(String accountName) {
		String oldPrefix = KIND_OLD + SEP + accountName + SEP;
		String lastedPrefix = KIND_LASTED + SEP + accountName + SEP;
		SharedPreferences.Editor editor = mPrefs.edit();
		for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(oldPrefix) || key.startsWith(lastedPrefix)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public int getRateType(String accountName) {
		return mPrefs.getInt(KIND_RATE + SEP + accountName, DEFAULT_RATE_TYPE);
	}

	public void setRateType(String accountName, int rateType) {
		mPrefs.edit().putInt(KIND_RATE + SEP + accountName, rateType).commit();
	}

	private SmsCount read(String kind, String accountName, String month) {
		String p = kind + SEP + accountName + SEP + month + SEP;
		SmsCount count = new SmsCount();
		count.setNotice_count(mPrefs.getInt(p + NOTICE, 0));
		count.setRemark_count(mPrefs.getInt(p + REMARK, 0));
		count.setScore_count(mPrefs.getInt(p + SCORE, 0));
		count.setHomework_count(mPrefs.getInt(p + HOMEWORK, 0));
		count.setSafemsg_count(mPrefs.getInt(p + SAFEMSG, 0));
		count.setHomemsg_count(mPrefs.getInt(p + HOMEMSG, 0));
		count.setJobmsg_count(mPrefs.getInt(p + JOBMSG, 0));
		return count;
	}

	private synchronized void write(String kind, boolean add, String accountName, String month,
			SmsCount count) {
		if (count == null) {
			return;
		}
		SmsCount base = add ? read(kind, accountName, month) : new SmsCount();
		String p = kind + SEP + accountName + SEP + month + SEP;
		mPrefs.edit()
				.putInt(p + NOTICE, base.getNotice_count() + count.getNotice_count())
				.putInt(p + REMARK, base.getRemark_count() + count.getRemark_count())
				.putInt(p + SCORE, base.getScore_count() + count.getScore_count())
				.putInt(p + HOMEWORK, base.getHomework_count() + count.getHomework_count())
				.putInt(p + SAFEMSG, base.getSafemsg_count() + count.getSafemsg_count())
				.putInt(p + HOMEMSG, base.getHomemsg_count() + count.getHomemsg_count())
				.putInt(p + JOBMSG, base.getJobmsg_count() + count.getJobmsg_count())
				.commit();
	}
}
