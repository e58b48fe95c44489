/*
 * Screen for composing a message. The left title icon opens the contacts screen. Submit shows a
 * dialog listing three message types, and picking any of them shows a success toast and closes the
 * screen. The back icon also closes it.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

public class NewSendMessageActivity extends BaseActivity {

	private ImageView common_title_left;
	private TextView title_tv;
	private ImageView back_iv;
	private ImageView set_iv;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_send_message);
		initTopTitle();
		initView();
		Button submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(NewSendMessageActivity.this);
				builder.setTitle("请选择通知类型");
				String[] types = { "发通知", "发评语", "发作业" };
				// The chosen index is ignored: all three types take the same path.
				builder.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Duration 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(NewSendMessageActivity.this, "发送提醒：您已成功发送消息！", 0).show();
						finish();
					}
				});
				builder.show();
			}
		});

	}

	private void initView() {
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewSendMessageActivity.this, NewContactsActivity.class));
			}
		});
	}

	/**
	 * The settings icon gets the search drawable but is then hidden, so it never shows on this
	 * screen.
	 */
	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("发消息");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
