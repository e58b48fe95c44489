/*
 * Shows the points-exchange screen: a title bar reading 积分兑换 with its right icon hidden and a back
 * icon that finishes. A row on the screen opens the points-detail screen.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewIntegralActivity extends BaseActivity {
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	private RelativeLayout layout1;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_integral);
		initTopTitle();
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		// Each tap starts NewIntegralInfoActivity on top of this screen, which stays in the back
		// stack, so back returns here.
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NewIntegralActivity.this,
						NewIntegralInfoActivity.class));
			}
		});
		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * set_iv is hidden, so only the back icon reacts on this title bar.
	 */
	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("积分兑换");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewIntegralActivity.this.finish();
			}
		});

	}
}
