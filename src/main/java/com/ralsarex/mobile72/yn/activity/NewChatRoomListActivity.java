/*
 * Shows the chat room list with a fixed title in the top bar. Tapping the layout row opens
 * NewChatRoomActivity, and the back button closes this screen.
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

public class NewChatRoomListActivity extends BaseActivity {
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_chatroom_list);
		initTopTitle();
	}
	
	private void initTopTitle() {
		// The whole layout container is the click target, so a tap anywhere inside it opens the
		// chat room; the Intent carries no extras, so the chat room always shows the same title.
		layout = (LinearLayout) findViewById(R.id.layout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewChatRoomListActivity.this,NewChatRoomActivity.class));
			}
		});
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("微聊");
		// Hidden after the drawable is set, so the search style never shows and the click listener
		// below cannot fire while the view is GONE.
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
