/*
 * Shows a screen of lottery promotions, each with a detail button and most with a join button,
 * wired up in initView. Most join handlers go ahead only for a remembered account (remember == 1)
 * and otherwise open the login screen. The seckill and praise joins also check the current date,
 * and seckill the time, against fixed constants. The first join sends a lottery request through
 * the task manager; onUpdate shows the reply as a toast and sends failures to onRequestFail, which
 * handles token expiry. Back closes at once when started with from == 1, and otherwise needs a
 * second press within EXIT_LIFECYCLE milliseconds.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.MainActivity;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.yn.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;
import com.ralsarex.mobile72.yn.widget.GuideScrollLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LotteryActivity extends SchoolActivity {
	/**
	 * The praise join is refused on any day before this one; both sides are parsed as yyyy-MM-dd
	 * in onActive4JoinClick.
	 */
	private static final String PRAISE_TIME = "2014-09-10";
	/**
	 * The seckill join opens only on one of these four days, and only on an exact day match.
	 */
	private static final String SEC_KILL_TIME1 = "2014-09-30";
	private static final String SEC_KILL_TIME2 = "2014-10-31";
	private static final String SEC_KILL_TIME3 = "2014-11-30";
	private static final String SEC_KILL_TIME4 = "2014-12-31";
	/**
	 * Seckill window, compared as HH:mm strings; both ends are inclusive, so 12:10 passes and
	 * 12:11 does not.
	 */
	private static final String SEC_KILL_BEGIN = "12:00";
	private static final String SEC_KILL_END = "12:10";
	/**
	 * Milliseconds after the first back press before mExitTask clears mInExitLifecycle.
	 */
	private static final int EXIT_LIFECYCLE = 3000;
	// activity是否处于退出流程
	private boolean mInExitLifecycle = false;
	// 按两次退出的任务
	private Runnable mExitTask = new Runnable() {

		@Override
		public void run() {
			mInExitLifecycle = false;
		}

	};
	/**
	 * Static handler that posts mExitTask after the exit delay.
	 */
	private static Handler sHandler = new Handler();
	private ImageView[] imgs;

	private GuideScrollLayout mScrollLayout;
	private int count;
	private int currentItem;
	private Button mActive1_detail_btn;
	private Button mActive1_join_btn;
	private Button mActive2_detail_btn;
	private Button mActive2_join_btn;
	private Button mActive3_detail_btn;
	private Button mActive3_join_btn;
	private Button mActive4_detail_btn;
	private Button mActive4_join_btn;
	private Button mActive5_detail_btn;
	private TextView txtMyRenRen;

	/**
	 * Read from the "from" extra, 0 when absent; the value 1 makes back close the screen at once.
	 */
	int from;

	public static void start(Context context, int from) {
		Intent intent = new Intent(context, LotteryActivity.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery);
		from = getIntent().getIntExtra("from", 0);
		initView();
	}

	/**
	 * Each id must exist in R.layout.lottery, or findViewById returns null and setOnClickListener
	 * throws; the fifth promotion has only a detail button.
	 */
	private void initView() {
		mActive1_detail_btn = (Button) findViewById(R.id.active1_detail_btn);
		mActive1_detail_btn.setOnClickListener(onActiveDetailClick);
		mActive1_join_btn = (Button) findViewById(R.id.active1_join_btn);
		mActive1_join_btn.setOnClickListener(onActive1JoinClick);
		mActive2_detail_btn = (Button) findViewById(R.id.active2_detail_btn);
		mActive2_detail_btn.setOnClickListener(onActive2DetailClick);
		mActive2_join_btn = (Button) findViewById(R.id.active2_join_btn);
		mActive2_join_btn.setOnClickListener(onActive2JoinClick);
		mActive3_detail_btn = (Button) findViewById(R.id.active3_detail_btn);
		mActive3_detail_btn.setOnClickListener(onActiveDetail3Click);
		mActive3_join_btn = (Button) findViewById(R.id.active3_join_btn);
		mActive3_join_btn.setOnClickListener(onActive3JoinClick);
		mActive4_detail_btn = (Button) findViewById(R.id.active4_detail_btn);
		mActive4_detail_btn.setOnClickListener(onActiveDetail4Click);
		mActive4_join_btn = (Button) findViewById(R.id.active4_join_btn);
		mActive4_join_btn.setOnClickListener(onActive4JoinClick);
		mActive5_detail_btn = (Button) findViewById(R.id.active5_detail_btn);
		mActive5_detail_btn.setOnClickListener(onActive5DetailClick);
		txtMyRenRen = (TextView) findViewById(R.id.myrenren);
		txtMyRenRen.setOnClickListener(onMyRenRenClick);
	}

	private OnClickListener onMyRenRenClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Either branch closes this screen after starting the next one.
			if (isEverLogined()) {
				sendToMainActivity();
				finish();
			} else {
				sendToLoginWithRenRen();
				finish();
			}
		}
	};

	/**
	 * A remembered account skips login and goes straight to MainActivity.
	 */
	private void sendToLoginWithRenRen() {
		Account account = mAccountManager.getAccount();
		if (account != null && account.getRemember() == 1) {
			startActivity(new Intent(LotteryActivity.this, MainActivity.class));
			finish();
		} else {
			startActivity(new Intent(LotteryActivity.this, LoginActivity.class));
		}
	}

	private void sendToLoginWithActivity() {
		startActivity(new Intent(LotteryActivity.this, LoginActivity.class));
	}

	/**
	 * True only for a non-null account whose IM access token is non-null and not empty.
	 */
	private boolean isEverLogined() {
		Account account = getAccountManager().getAccount();
		if (account != null) {
			String accessToken = account.getimAccessToken();
			if (accessToken == null || "".equalsIgnoreCase(accessToken)) {
				return false;
			}
			return true;
		}
		return false;
	}

	private OnClickListener onActiveDetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LotteryLoginDetailActivity.start(LotteryActivity.this);
		}
	};

	private OnClickListener onActive2DetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LotteryShakeDetailActivity.start(LotteryActivity.this);
		}
	};

	private OnClickListener onActive5DetailClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LotteryThanksDetailActivity.start(LotteryActivity.this);
		}
	};

	private OnClickListener onActive1JoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Teachers send their own user id and parents the child id of the first parent-class
			// entry; other roles send an empty id.
			Account account = mAccountManager.getAccount();
			if (account != null && account.getRemember() == 1) {
				String userid = "";
				if (isTeacher()) {
					userid = String.valueOf(account.getUserId());
				} else if (isParent()) {
					if (account.getParentClass() != null)
						userid = String.valueOf(account.getParentClass()[0]
								.getChildId());
				}
				// Sends the IMEI, device model, current 24-hour time with seconds, the user id and
				// promotion number "1"; onUpdate handles code 76 as the lottery reply.
				getTaskManager().getLottery(Utilities.getIMEI(LotteryActivity.this),
						Utilities.model(), GetNowDateWithHours(),
						String.valueOf(userid), String.valueOf(1));
			} else {
				sendToLoginWithActivity();
			}
		}
	};

	private OnClickListener onActive2JoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Account account = mAccountManager.getAccount();
			if (account != null && account.getRemember() == 1) {
				LotteryShakeActivity.start(LotteryActivity.this);
			} else {
				sendToLoginWithActivity();
			}
		}
	};

	private OnClickListener onActive3JoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Today's formatted date and the constants go through the same format, so all land at
			// local midnight, and equal getTime means the same calendar day.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt1 = df.parse(GetNowDate());
				Date dt2 = df.parse(SEC_KILL_TIME1);
				Date dt3 = df.parse(SEC_KILL_TIME2);
				Date dt4 = df.parse(SEC_KILL_TIME3);
				Date dt5 = df.parse(SEC_KILL_TIME4);
				// Example: on the SEC_KILL_TIME2 day at 12:05 this day check passes, 12:05 falls
				// inside the window, and a remembered account opens the seckill screen.
				if (dt2.getTime() == dt1.getTime()
						|| dt3.getTime() == dt1.getTime()
						|| dt4.getTime() == dt1.getTime()
						|| dt5.getTime() == dt1.getTime()) {
					Date nowTime = new Date();
					SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
					String time = dateformat.format(nowTime);
					// Zero-padded 24-hour HH:mm strings sort lexically in time order, so compareTo
					// works as a time comparison.
					if (time.compareTo(SEC_KILL_BEGIN) >= 0
							&& time.compareTo(SEC_KILL_END) <= 0) {
						Account account = mAccountManager.getAccount();
						if (account != null && account.getRemember() == 1) {
							LotterySecKillActivity.start(LotteryActivity.this);
						} else {
							sendToLoginWithActivity();
						}
					} else {
						UIUtilities.showToast(LotteryActivity.this,
								R.string.lottery_not_time);
					}
				} else {
					UIUtilities.showToast(LotteryActivity.this,
							R.string.lottery_not_time);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	private OnClickListener onActive4JoinClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt1 = df.parse(GetNowDate());
				Date dt2 = df.parse(PRAISE_TIME);
				// Before PRAISE_TIME the toast is shown; on that day or any later day the account
				// checks run.
				if (dt2.getTime() > dt1.getTime()) {
					UIUtilities.showToast(LotteryActivity.this,
							R.string.lottery_not_time);
				} else {
					Account account = mAccountManager.getAccount();
					if (account != null && account.getRemember() == 1) {
						// Only parents go to MainActivity, and this screen closes; other roles get
						// the praise_no_parent toast.
						if (isParent()) {
							startActivity(new Intent(LotteryActivity.this,
									MainActivity.class));
							finish();
						} else {
							UIUtilities.showToast(LotteryActivity.this,
									R.string.praise_no_parent);
						}

					} else {
						sendToLoginWithActivity();
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	private OnClickListener onActiveDetail3Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LotterySecKillDetailActivity.start(LotteryActivity.this);
		}
	};
	private OnClickListener onActiveDetail4Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unlike the other detail buttons, this one also requires a remembered account.
			Account account = mAccountManager.getAccount();
			if (account != null && account.getRemember() == 1) {
				LotteryPraiseDetailActivity.start(LotteryActivity.this);
			} else {
				sendToLoginWithActivity();
			}

		}
	};

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// 76: 抽奖请求的返回
		if (what == 76) {
			if (!successed) {
				onRequestFail(result);
			} else {
				// Assumes a successful 76 reply is always a LotteryResult. Types 2 and 1 show its
				// desc once. Detail type 99 is checked only when the type is neither 2 nor
				// 1.
				LotteryResult lotteryresult = (LotteryResult) result;
				if (lotteryresult.getLottery_type() == 2) {
					UIUtilities.showToast(this, lotteryresult.getDesc());
				} else if (lotteryresult.getLottery_type() == 1) {
					UIUtilities.showToast(this, lotteryresult.getDesc());
				} else if (lotteryresult.getLottery_detial_type() == 99) {
					UIUtilities.showToast(this, lotteryresult.getDesc());
				}
			}

		}

	}

	@Override
	protected void onRequestFail(BaseData data) {
		super.onRequestFail(data);
		// The cast assumes every failure result is a RemoteErrorData; the superclass handling runs
		// first, and only token expiry gets extra handling here.
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		if (exception instanceof TokenExpiresException) {
			onTokenExpires();
		}
	}

	private void sendToMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}

	/**
	 * Today's date in the device's default time zone, in the same yyyy-MM-dd form used to parse
	 * the date constants.
	 */
	private String GetNowDate() {
		String temp_str = "";
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		temp_str = sdf.format(dt);
		return temp_str;
	}

	/**
	 * The current time as yyyy-MM-dd HH:mm:ss, sent as the lottery request's timestamp.
	 */
	private String GetNowDateWithHours() {
		String temp_str = "";
		Date dt = new Date();
		// HH表示24小时制 如果换成hh表示12小时制
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		temp_str = sdf.format(dt);
		return temp_str;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With from == 1 the screen closes on the first press, and the new-message alarm is
			// left running.
			if (from == 1) {
				finish();
			} else {
				// A second press within EXIT_LIFECYCLE stops the new-message alarm and closes; a
				// first press shows a toast, sets the flag and schedules its reset. Example:
				// presses at 0 s and 2 s exit, while presses at 0 s and 4 s just show the prompt
				// again.
				if (mInExitLifecycle) {
					AppNewMsgAlarm.stopAlarm(this);
					finish();
				} else {
					UIUtilities.showToast(this, R.string.hit_again_to_exit);
					mInExitLifecycle = true;
					sHandler.postDelayed(mExitTask, EXIT_LIFECYCLE);
				}
			}
			break;

		default:
			// Other keys get the default handling, and its result is returned.
			return super.onKeyDown(keyCode, event);
		}
		// Returns true for back, so the system default handling never runs here for that key.
		return true;
	}
}
