/*
 * Shows the seckill win screen with a prize image chosen from the "type" extra that start()
 * stores. LotterySecKillActivity launches it for types 31 to 35, and each of those types maps to
 * its own sec_kill_type drawable. The button opens LotteryMyActivity so the user can view their
 * records.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotterySecKillWinActivity extends SchoolActivity {

	private Button mMyPoint;

	private int mType;
	
	private ImageView miImageViewType;

	public static void start(Context context, int type) {
		Intent i = new Intent(context, LotterySecKillWinActivity.class);
		i.putExtra("type", type);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_seckill_win);
		mMyPoint = (Button) findViewById(R.id.lottery_win_btn);
		miImageViewType = (ImageView) findViewById(R.id.seckill_type);

		mMyPoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished here, so pressing back from the records list returns
				// to it.
				LotterySecKillWinActivity.this
						.startActivity(new Intent(LotterySecKillWinActivity.this, LotteryMyActivity.class));
			}
		});

		// A missing extra gives 0. Like any type outside 31 to 35, it falls to the default branch
		// and sets no background on the image.
		mType = getIntent().getIntExtra("type", 0);

		switch (mType) {
		case 31:
			miImageViewType.setBackgroundResource(R.drawable.sec_kill_type31);
			break;
		case 32:
			miImageViewType.setBackgroundResource(R.drawable.sec_kill_type32);
			break;
		case 33:
			miImageViewType.setBackgroundResource(R.drawable.sec_kill_type33);
			break;
		case 34:
			miImageViewType.setBackgroundResource(R.drawable.sec_kill_type34);
			break;
		case 35:
			miImageViewType.setBackgroundResource(R.drawable.sec_kill_type35);
			break;
		default:
			break;
		}
	}

}
