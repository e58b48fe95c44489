/*
 * Shows the title-less "lost" result of a shake lottery. Its only control, the again button,
 * finishes the activity so the user lands back on the screen that opened it. There is no start()
 * helper, so callers build the Intent themselves.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

public class LotteryLostActivity extends SchoolActivity{
	
	private Button mAgain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.lottery_shake_lost);
	    
	    mAgain = (Button) findViewById(R.id.lottery_again_btn);
	    mAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
