/*
 * Shows the points-detail layout and sets up only its title bar in code: the title reads 积分明细, the
 * right icon is hidden and the back icon finishes the activity. Nothing else is loaded here, so
 * the screen's other content comes from the layout.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewIntegralInfoActivity  extends BaseActivity {
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_integral_info);
		initTopTitle();
	}
	
	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("积分明细");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewIntegralInfoActivity.this.finish();
			}
		});
	}
}
