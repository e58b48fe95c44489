/*
 * Shows the call detail screen by loading its layout and setting up the shared title bar. There,
 * back finishes the screen, and the right-hand icon gets a search background and is then hidden.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewPhoneDetailActivity extends BaseActivity {
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_phone_detail);
		
		initTopTitle();
	}
	/**
	 * The set icon receives a background and an empty click listener but is made GONE, so it
	 * neither shows nor takes taps.
	 */
	@SuppressWarnings("deprecation")
	private void initTopTitle(){
		back_iv = (ImageView)findViewById(R.id.back);
		set_iv = (ImageView)findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button));
		title_tv = (TextView)findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("通话详情");
		set_iv.setVisibility(View.GONE);
		
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		set_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
