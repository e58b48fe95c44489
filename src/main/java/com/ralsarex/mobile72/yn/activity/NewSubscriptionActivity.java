/*
 * Subscription list screen: it sets up the title bar and wires four fixed rows to the subscription
 * detail screen. Every row starts NewSubscriptionInfoActivity with an identical intent and no
 * extras, so the detail screen cannot tell which row was tapped.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewSubscriptionActivity extends BaseActivity {

	private ImageView set_iv;
	private TextView title_tv;
	private ImageView back_iv;
    /**
     * The four tappable rows of the list layout, looked up by id in onCreate.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_subscription);
		initTopTitle();
		// The lookups must follow setContentView, or findViewById returns null and
		// setOnClickListener throws.
		layout1 = (LinearLayout)findViewById(R.id.layout1);
		layout2 = (LinearLayout)findViewById(R.id.layout2);
		layout3 = (LinearLayout)findViewById(R.id.layout3);
		layout4 = (LinearLayout)findViewById(R.id.layout4);
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewSubscriptionActivity.this, NewSubscriptionInfoActivity.class));				
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewSubscriptionActivity.this, NewSubscriptionInfoActivity.class));				
			}
		});
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewSubscriptionActivity.this, NewSubscriptionInfoActivity.class));				
			}
		});
		layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewSubscriptionActivity.this, NewSubscriptionInfoActivity.class));				
			}
		});		
	}
		
	/**
	 * Shows the title text, hides the right-hand button and makes the back arrow finish this
	 * screen.
	 */
	private void initTopTitle(){
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("订阅号");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
