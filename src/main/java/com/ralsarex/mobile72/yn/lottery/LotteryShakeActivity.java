/*
 * Runs a shake-to-draw lottery screen. The attempts left in the current time window come from a
 * count record kept per user and per day. Each shake of the device calls startLottery, which
 * checks the window, the attempt limit and the win flag, then bumps and saves the count and sends
 * a lottery request. The server's answer arrives in onUpdate, which opens a prize or loss screen
 * or shows a message. The shake listener is created only when attempts remain, is paused and
 * resumed with the activity, and is stopped when the count reaches zero.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.data.UserLotteryCount;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LotteryShakeActivity extends SchoolActivity {
	ShakeListener mShakeListener = null;
	Vibrator mVibrator;
	private Button mClose;
	private ImageView img_shake_again,img_shake_again_disable;
	private Account mAccount;
	private TextView txtNum;
	private UserLotteryCount mUserLotteryCount;
	private int mAm_10 = 0;
	private int mPm_15 = 0;
	private int mPm_20 = 0;
	private int mType,mShowNum;
	/**
	 * Attempts allowed per user in each of the three daily windows; the number shown is Max minus
	 * the stored count, e.g. 3 - 1 = 2.
	 */
	private static final int Max = 3;

	public static void start(Context context) {
		Intent intent = new Intent(context, LotteryShakeActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Picks the id that keys both the count record and the lottery request: the account's own user
	 * id for a teacher, or the child id of the first parent class for a parent.
	 */
	private String getUserID() {
		String userid = "";
		Account account = mAccountManager.getAccount();
		if (isTeacher())
			userid = String.valueOf(account.getUserId());
		else if (isParent())
			if(account.getParentClass()!=null)
				userid = String.valueOf(account.getParentClass()[0].getChildId());
		
		return userid;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_shake);
		mClose = (Button) findViewById(R.id.lottery_close_btn);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		img_shake_again = (ImageView) findViewById(R.id.shake_again);
		img_shake_again_disable = (ImageView) findViewById(R.id.shake_again_disable);
		mAccount = mAccountManager.getAccount();
		txtNum = (TextView) findViewById(R.id.shake_num);
		Date nowTime = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm"); 
		String time = dateformat.format(nowTime);
		
		
		// Counts are stored per user id and per yyyy-MM-dd day, so a new day finds no record and
		// starts from a fresh one with every window counter and the win flag at zero.
		mUserLotteryCount = getDataSource().getUserLotteryCount(getUserID(),GetNowDate());
		if(mUserLotteryCount == null){
			mUserLotteryCount = new UserLotteryCount();
			mUserLotteryCount.setAccountname(getUserID());
			mUserLotteryCount.setLottery_time(GetNowDate());
			mUserLotteryCount.setLottery_type_10(String.valueOf(0));
			mUserLotteryCount.setLottery_type_15(String.valueOf(0));
			mUserLotteryCount.setLottery_type_20(String.valueOf(0));
			mUserLotteryCount.setLottery_win(String.valueOf(0));
		}
		// Windows are checked by comparing zero-padded 24-hour HH:mm strings, which sort like
		// clock time; both ends are inclusive, so 10:30 is inside and 10:31 is not.
		if(time.compareTo("10:00")>=0&&time.compareTo("10:30")<=0){
			mAm_10 = Integer.valueOf(mUserLotteryCount.getLottery_type_10());
			mShowNum = Max-mAm_10;
			txtNum.setText(String.valueOf(mShowNum));
		}else if(time.compareTo("15:00")>=0&&time.compareTo("15:30")<=0){
			mPm_15 = Integer.valueOf(mUserLotteryCount.getLottery_type_15());
			mShowNum = Max-mPm_15;
			txtNum.setText(String.valueOf(mShowNum));
		}else if(time.compareTo("20:00")>=0&&time.compareTo("20:30")<=0){
			mPm_20 = Integer.valueOf(mUserLotteryCount.getLottery_type_20());
			mShowNum = Max-mPm_20;
			txtNum.setText(String.valueOf(mShowNum));
		}else{
			txtNum.setText(String.valueOf(Max));
		}

		// With no attempts left the shake listener is never created, so the field stays null and
		// the lifecycle methods skip it.
		if(mShowNum == 0){
			img_shake_again_disable.setVisibility(View.VISIBLE);
			img_shake_again.setVisibility(View.GONE);
		}
		else{
			img_shake_again_disable.setVisibility(View.GONE);
			img_shake_again.setVisibility(View.VISIBLE);
			mShakeListener = new ShakeListener(this);
			mShakeListener.start();
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					startLottery();
					startVibrato();
				}
			});
		}
	}
	/**
	 * Handles one shake, reloading the record from storage so the limit is checked against the
	 * last saved count rather than the copy loaded in onCreate.
	 */
	public void startLottery(){
		Date nowTime = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm"); 
		String time = dateformat.format(nowTime);
		mUserLotteryCount = getDataSource().getUserLotteryCount(getUserID(),GetNowDate());
		if(mUserLotteryCount == null){
			mUserLotteryCount = new UserLotteryCount();
			mUserLotteryCount.setAccountname(getUserID());
			mUserLotteryCount.setLottery_time(GetNowDate());
			mUserLotteryCount.setLottery_type_10(String.valueOf(0));
			mUserLotteryCount.setLottery_type_15(String.valueOf(0));
			mUserLotteryCount.setLottery_type_20(String.valueOf(0));
			mUserLotteryCount.setLottery_win(String.valueOf(0));
		}
		if(time.compareTo("10:00")>=0&&time.compareTo("10:30")<=0){
			mAm_10 = Integer.valueOf(mUserLotteryCount.getLottery_type_10());
			// Guards run in order: window limit reached, already won today, then a debounce for
			// rapid repeats; each returns before the count changes or a request is sent.
			if(mAm_10>=Max){
				UIUtilities.showToast(this, R.string.out_lottery_num);
				return;
			}
			if(Integer.valueOf(mUserLotteryCount.getLottery_win()) == 1){
				UIUtilities.showToast(this, R.string.lottery_win);
				return;
			}
			if (Utilities.isFastDoubleClick()) return;
			// The attempt is counted and shown before the answer arrives, so a request that later
			// fails still uses up an attempt.
			mAm_10++;
			mUserLotteryCount.setLottery_type_10(String.valueOf(mAm_10));
			mShowNum = Max - mAm_10;
			txtNum.setText(String.valueOf(mShowNum));
			getTaskManager().getLottery(Utilities.getIMEI(this), Utilities.model(), GetNowDateWithHours(),String.valueOf(getUserID()), String.valueOf(2));
		}else if(time.compareTo("15:00")>=0&&time.compareTo("15:30")<=0){
			mPm_15 = Integer.valueOf(mUserLotteryCount.getLottery_type_15());
			if(mPm_15>=Max){
				UIUtilities.showToast(this, R.string.out_lottery_num);
				return;
			}
			if(Integer.valueOf(mUserLotteryCount.getLottery_win()) == 1){
				UIUtilities.showToast(this, R.string.lottery_win);
				return;
			}
			if (Utilities.isFastDoubleClick()) return;
			mPm_15++;
			mUserLotteryCount.setLottery_type_15(String.valueOf(mPm_15));
			mShowNum = Max - mPm_15;
			txtNum.setText(String.valueOf(mShowNum));
			getTaskManager().getLottery(Utilities.getIMEI(this), Utilities.model(), GetNowDateWithHours(),String.valueOf(getUserID()), String.valueOf(2));
		}
		else if(time.compareTo("20:00")>=0&&time.compareTo("20:30")<=0){
			mPm_20 = Integer.valueOf(mUserLotteryCount.getLottery_type_20());
			if(mPm_20>=Max){
				UIUtilities.showToast(this, R.string.out_lottery_num);
				return;
			}
			if(Integer.valueOf(mUserLotteryCount.getLottery_win()) == 1){
				UIUtilities.showToast(this, R.string.lottery_win);
				return;
			}
			if (Utilities.isFastDoubleClick()) return;
			mPm_20++;
			mUserLotteryCount.setLottery_type_20(String.valueOf(mPm_20));
			mShowNum = Max - mPm_20;
			txtNum.setText(String.valueOf(mShowNum));
			getTaskManager().getLottery(Utilities.getIMEI(this), Utilities.model(), GetNowDateWithHours(),String.valueOf(getUserID()), String.valueOf(2));
		}
		else {
			// Outside the three windows nothing is saved and no request is sent.
			UIUtilities.showToast(this, R.string.out_lottery_time);
			return ;
		}
		// Persists the updated record so the next shake, or a reopened screen, reads the new
		// count.
		getDataSource().insertUserLotteryCount(mUserLotteryCount);
		// The last attempt of the window swaps in the disabled image and stops the listener so
		// further shakes are ignored.
		if(mShowNum == 0){
			img_shake_again_disable.setVisibility(View.VISIBLE);
			img_shake_again.setVisibility(View.GONE);
			if (mShakeListener != null) mShakeListener.stop();
		}
	}
	public void startVibrato(){

		// The first value of the pattern is a delay, so the phone waits 500 ms, buzzes 200 ms,
		// waits 500 ms and buzzes 200 ms.
		mVibrator.vibrate( new long[]{500, 200, 500, 200}, -1);           //第一个{}里面是节奏数组，第二个参数是重复起始下标，-1为不重复，非-1从pattern的指定下标开始重复

	}
	/**
	 * Day key used to look up and create the count record.
	 */
	private String GetNowDate(){		  
		Date dt=new Date();		  
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");		  
		return sdf.format(dt);		    
	}
	/**
	 * Full timestamp sent with each lottery request.
	 */
	private String GetNowDateWithHours(){		  
		Date dt=new Date();		  
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		  
		return sdf.format(dt);		    
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mShakeListener != null)
			mShakeListener.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops shake detection while the screen is not in front; onResume starts it again
		// whenever the field is non-null.
		if(mShakeListener != null)
			mShakeListener.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, back included, without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(mShakeListener != null)
			mShakeListener.start();
	}
	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// A failed request is passed to the base class, logged and shown as a toast.
		if (!successed) {
			onRequestFail(result);
			L.e(this, "onRequestFail");
			UIUtilities.showToast(this, R.string.lottery_failed);
			return ;
		}
		// Only request code 76 is handled; a result other than 1, or a type not listed below,
		// leads to no action.
		if (what == 76) {
			LotteryResult lotteryresult = (LotteryResult) result;
			mType = lotteryresult.getLottery_detial_type();
			if(lotteryresult.getResult() == 1){
				// 1-5: data flow prizes, 6-10: phone charge prizes, 99: no prize
				if(mType == 1 || mType == 2 || mType == 3 || mType == 4 || mType == 5){
					LotteryFlowActivity.start(this, mType);
					finish();
				}
				else if (mType == 6 || mType == 7 || mType == 8 || mType == 9 || mType == 10){
					LotteryChargeActivity.start(this, mType);
					finish();
				}
				else if(mType == 99){
					// A no-prize result opens the loss screen only when no attempts remain in the
					// window; otherwise the server's description is shown and the user can shake
					// again.
					if(mShowNum == 0){
						startActivity(new Intent(this,LotteryLostActivity.class));
						finish();
					}else{
						UIUtilities.showToast(this, lotteryresult.getDesc(), true);
					}
					
				}
				else if(mType == 100){
					
					// Types 100 to 102 only show the server's description.
					UIUtilities.showToast(this, lotteryresult.getDesc(), true);
				}
				else if(mType == 101){
					
					UIUtilities.showToast(this, lotteryresult.getDesc(), true);
				}
				else if(mType == 102){
					
					UIUtilities.showToast(this, lotteryresult.getDesc(), true);
				}
			}
	
			
		}
	}
	
}
