/*
 * Static detail screen: it inflates its layout and sets up the title bar, with no data passed in
 * or loaded, so everything shown comes from the layout.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewSubscriptionInfoActivity extends BaseActivity {

	private ImageView set_iv;
	private TextView title_tv;
	private ImageView back_iv;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_subscription_info);
		initTopTitle();
	}
		
	/**
	 * Same title-bar setup as the list screen: a visible title, a hidden right-hand button and a
	 * back arrow that finishes.
	 */
	private void initTopTitle(){
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("示例校园");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
