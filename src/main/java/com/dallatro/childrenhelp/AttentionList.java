/*
 * This screen lists the family members linked to a device id taken from the intent. onCreate
 * attaches an empty adapter to the list, then a worker thread fetches the members and posts 1. On
 * 1, the adapter receives the result and redraws. On 0, the error text is shown. The progress
 * dialog opened before the fetch is dismissed for either code.
 */
package com.dallatro.childrenhelp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.AttentionAdapter;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.FamilyMember;

public class AttentionList extends DefaultActivity{
	private CSSManager cssManager;
	private FamilyMember familyMember;
	private ListView attention_list;
	private AttentionAdapter attentionAdapter;
	
	private String deviceId = "";
	private Handler AttHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_attentionlist_layout);
		cssManager = CSSManager.getIntance(this);
		// deviceId must be read before sendGetFamilyMember starts its thread, which passes it to
		// the fetch.
		getDeviceId_2();
		initHandler();
		initTitle();
		initLayout();
		sendGetFamilyMember();
	}
	private void initHandler() {
		AttHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(AttentionList.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					upDateLayout();
					break;
				}
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	
	private void getDeviceId_2() {
		deviceId=getIntent().getStringExtra("deviceId");
	}
	private void initTitle() {
		// title
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("家庭成员");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener
		(
		new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					AttentionList.this.finish();
				}
			}
		);
		title_right_btn.setVisibility(View.GONE);

	}
	private void initLayout() {
		attention_list=(ListView)findViewById(R.id.attention_list);
		// The adapter starts empty and is only filled when upDateLayout runs after a successful
		// fetch.
		attentionAdapter = new AttentionAdapter(this);
		attention_list.setAdapter(attentionAdapter);
	}
	
	/**
	 * This runs on the UI thread through the handler. familyMember was assigned by the worker
	 * before it posted 1.
	 */
	private void upDateLayout() {
		attentionAdapter.setMemberList(familyMember);
		attentionAdapter.notifyDataSetChanged();
	}
	/**
	 * 获取设备所关联成员
	 */
	private void sendGetFamilyMember() {
		progressDialog.setMessage("正在获取关联成员信息,请稍后...！");
		progressDialog.show();
		new Thread() {

			public void run() {
				try {
					// If this throws, familyMember keeps its earlier value, null on the first try,
					// and the adapter is left unchanged.
					familyMember = cssManager.getFamilyMember(deviceId);
					AttHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					error = e.getMessage();
					AttHandler.sendEmptyMessage(0);
				}

			};
		}.start();
	}
}
