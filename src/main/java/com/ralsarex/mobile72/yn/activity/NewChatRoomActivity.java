/*
 * Shows a chat room screen with a fixed title in the top bar and a back button that closes it; the
 * search-styled button on the right is hidden right after it is styled, so it never shows.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewChatRoomActivity extends BaseActivity {
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_chatroom);
		initTopTitle();
	}
	
	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("张老师");
		set_iv.setVisibility(View.GONE);

		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the screen that started this one, such as NewChatRoomListActivity,
				// which opens this screen when its layout row is tapped.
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
