/*
 * Shows the lottery_thanks_detail layout without a title bar and closes when its close button is
 * tapped; start opens it from any context.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotteryThanksDetailActivity extends SchoolActivity {
	private Button mClose;
	public static void start(Context context) {
		Intent intent = new Intent(context, LotteryThanksDetailActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lottery_thanks_detail);
		mClose = (Button) findViewById(R.id.lottery_close_btn);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
