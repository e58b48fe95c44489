/*
 * Notice list screen that only inflates its layout and configures the title bar; no list data is
 * loaded or bound here.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewTzggListActivity extends BaseActivity {

	private ImageView set_iv;
	private TextView title_tv;
	private ImageView back_iv;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_tzgg_list);
		initTopTitle();
	}
		
	private void initTopTitle(){
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		// The right-hand button gets a search background and an empty click handler, then is
		// hidden, so only the back arrow responds.
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button) );
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("通知公告");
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
