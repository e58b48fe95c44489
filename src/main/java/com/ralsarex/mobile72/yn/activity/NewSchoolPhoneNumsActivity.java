/*
 * Entry screen for the school phone book. It sets up the title bar with a back button that
 * finishes the screen and a hidden right icon. Its submit button opens NewOrderSchoolPhoneActivity
 * to start the subscription.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewSchoolPhoneNumsActivity extends BaseActivity {
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_new_school_phone_nums);
		
		initTopTitle();
		
		Button submitBtn = (Button) findViewById(R.id.submit);
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the order screen without finishing this one, so pressing back there
				// returns here.
				startActivity(new Intent(NewSchoolPhoneNumsActivity.this,NewOrderSchoolPhoneActivity.class));
			}
		});
	}
	
	private void initTopTitle(){
		back_iv = (ImageView)findViewById(R.id.back);
		set_iv = (ImageView)findViewById(R.id.set);
		title_tv = (TextView)findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("校园电话本");
		set_iv.setVisibility(View.GONE);
		
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
