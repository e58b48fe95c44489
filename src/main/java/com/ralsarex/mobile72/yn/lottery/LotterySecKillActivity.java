/*
 * Runs the seckill draw. On creation it fetches this month's shake count for the user, and the
 * button sends a draw request only once that count reaches 66. Both requests go through the task
 * manager and return in onUpdate, told apart by their code. A winning draw of type 31 to 35 opens
 * LotterySecKillWinActivity, and type 399 opens the lost screen; either way this screen then
 * finishes. Types 100 to 102 only show the server's description.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.data.MyLotteryResult;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LotterySecKillActivity extends SchoolActivity {

	private Button mSecKillBtn;
	
	private View mProgressBar;
	
	private MyLotteryResult mResult;
	
	private TextView mTextShakeCount;
	
	private int mType;
	
	/**
	 * This is the shake count from the last fetch. It stays 0 until a fetch succeeds, so early
	 * taps only show the toast.
	 */
	private int mCount;
	
	public static void start(Context context) {
		Intent i = new Intent(context, LotterySecKillActivity.class);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_seckill);
		init();
		syncFromNetwork();
	}

	private void init() {

		mProgressBar = findViewById(R.id.progress_container);
		
		mTextShakeCount = (TextView) findViewById(R.id.sectitle_count);
		
		mSecKillBtn = (Button) findViewById(R.id.lottery_seckill_btn);
		mSecKillBtn.setOnClickListener(onActiveClick);
	}
	
	private void syncFromNetwork() {
		L.d(this,"syncFromNetwork");
		mProgressBar.setVisibility(View.VISIBLE);
		Date now = new Date();  
        // Builds the month key of the current date as yyyyMM, using the default locale and time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        String strnow = dateFormat.format(now);
		getTaskManager().getMyLottery(strnow,getUserId_2());
	}
	private View.OnClickListener onActiveClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 66 or more starts a draw; for example, a count of 65 only shows the
			// lottery_shake_count toast.
			if(mCount>= 66){
				mProgressBar.setVisibility(View.VISIBLE);
				// Sends the device IMEI, the model, the current time and the user id, with "3" as
				// the last argument.
				getTaskManager().getLottery(Utilities.getIMEI(LotterySecKillActivity.this), Utilities.model(), GetNowDateWithHours(), getUserId_2(),String.valueOf(3));
			}else{
				UIUtilities.showToast(LotterySecKillActivity.this,R.string.lottery_shake_count, true);
			}

		}
	};
	
	@Override
	public void onUpdate(int what,BaseData data, boolean successed) {
		if(what==77){
			mProgressBar.setVisibility(View.GONE);
			if (!successed) {
				L.e(this,"onRequestFail");
				onRequestFail(data);
			} else {
				
				mResult = (MyLotteryResult) data;
				// The count arrives as a string; it is parsed for the threshold check and
				// displayed exactly as received.
				mCount=Integer.parseInt(mResult.getLottery_shake_count());
				mTextShakeCount.setText(mResult.getLottery_shake_count());
			}
		}
		else if(what==76){
			mProgressBar.setVisibility(View.GONE);
			if (!successed) {
				onRequestFail(data);
				return;
			}
			LotteryResult lotteryresult = (LotteryResult)data;
			
			mType = lotteryresult.getLottery_detial_type();
			// Any result other than 1 is ignored, leaving the spinner hidden and the screen open.
			if (lotteryresult.getResult() == 1) {
				
				if(mType==31 || mType==32 || mType==33
						|| mType==34 || mType==35){
					LotterySecKillWinActivity.start(this,mType);
					this.finish();
				}
				else{
					if(mType==399){
						this.startActivity(new Intent(LotterySecKillActivity.this,LotterySecKillLostActivity.class));
						this.finish();
					}
					else{
						// Types 100, 101 and 102 all toast the server's description. Any other
						// type does nothing, and the user stays on this screen.
						if(mType==100){
							UIUtilities.showToast(LotterySecKillActivity.this,lotteryresult.getDesc(), true);
						}
						else if(mType==101){
							UIUtilities.showToast(LotterySecKillActivity.this,lotteryresult.getDesc(), true);
						}
						else if(mType==102){
							UIUtilities.showToast(LotterySecKillActivity.this,lotteryresult.getDesc(), true);
						}
					}
				}
			}
		}
	}
    //获取字符串格式的系统当前时间
    private String GetNowDateWithHours() {
        // Formats with the 24-hour clock and seconds, in the default time zone.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }
}
