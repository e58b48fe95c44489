/*
 * Shows the title-less seckill "lost" result, which LotterySecKillActivity opens for type 399 just
 * before finishing itself. The again button only finishes this screen.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotterySecKillLostActivity extends SchoolActivity {

	private Button mAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_seckill_lost);

		mAgain = (Button) findViewById(R.id.lottery_seckill_again_btn);
		mAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
