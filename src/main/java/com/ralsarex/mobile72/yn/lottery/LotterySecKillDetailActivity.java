/*
 * Displays the static, title-less rules page of the seckill draw. start() opens it without extras,
 * and the close button finishes it and returns to the caller.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotterySecKillDetailActivity extends SchoolActivity {

	private Button mClose;

	public static void start(Context context) {
		Intent i = new Intent(context, LotterySecKillDetailActivity.class);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request precedes setContentView because Android refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_seckill_detail);
		mClose = (Button) findViewById(R.id.lottery_close_btn);
		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
