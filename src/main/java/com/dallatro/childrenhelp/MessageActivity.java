/*
 * Shows a device's system messages fetched from CSSManager one page at a time. onCreate finds the
 * stored device record for the intent's deviceId, then builds the handler, title and list before
 * asking for the first page with lastId "0". Each fetch runs on a worker thread. The worker stores
 * the raw reply in deviceMsg and posts what 1 or 0 to MsgHandler, which hands the reply to
 * MsgAdapter on the UI thread. The receiver lives only between onResume and onPause. finish zeroes
 * the stored unread count and clears it on the server, and tapping a type-0 message returns its
 * token to the caller.
 */
package com.dallatro.childrenhelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.MsgAdapter;
import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists system messages for one device, loads older pages when scrolled to the bottom, and reloads
 * from the first page whenever a "com.dallatro.sysmsg" broadcast arrives while the screen is visible.
 */
public class MessageActivity extends DefaultActivity implements  AbsListView.OnScrollListener {
	
	/**
	 * Workers and the receiver post here instead of touching views, so the adapter and dialog are
	 * only changed on the UI thread.
	 */
	private Handler MsgHandler;
	
	private CSSManager cssManager;
	
	/**
	 * deviceMsg is written by the fetch thread and read by the handler for what 1, so it holds
	 * only the most recent reply.
	 */
	private String deviceId = "",deviceMsg = "";
	
	private ListView msg_list;
	
	/**
	 * One past the last visible row, set in onScroll: with first row 4 and 6 rows visible it is
	 * 10, which equals a count of 10 when the last row shows.
	 */
	private int lastVisibleIndex;
	
	private MsgAdapter msgAdapter;
	
	private ChildrenDeviceInfo childrenInfo;
	
	private ChildrenDeviceControl childrenInfoC;
	
	/**
	 * A new receiver is made on each onResume, so the unregister in onPause always gets the
	 * instance that was registered.
	 */
	private SysMsgReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_message_layout);
		cssManager = CSSManager.getIntance(this);
		// Must run before initLayout, which reads childrenInfo for the adapter; initHanlder must
		// run before updata because the fetch posts to MsgHandler.
		getDeviceId_2();
		initHanlder();
		initTitle();
		initLayout();	
		updata();
	}
	
	@Override
	protected void onResume() {
		receiver = new SysMsgReceiver();
		IntentFilter filter = new IntentFilter("com.dallatro.sysmsg");
		// The flagged registerReceiver overload exists from TIRAMISU on; RECEIVER_NOT_EXPORTED
		// stops other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MessageActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			MessageActivity.this.registerReceiver(receiver, filter);
		}
		super.onResume();
	}
	
	/**
	 * Gives the adapter a new empty list before requesting page "0", so a reload starts from an
	 * empty display.
	 */
	private void updata(){
		ArrayList<HashMap<String, String>> msgList = new ArrayList<HashMap<String,String>>();
		msgAdapter.setMsgList(msgList);
		snedGetDeviceMsg("0");
	}
	
	private void getDeviceId_2(){
		deviceId = this.getIntent().getStringExtra("deviceId");
		childrenInfoC = new ChildrenDeviceControl(this);
		List<ChildrenDeviceInfo> list = childrenInfoC.Query();
		// The intent's deviceId must match a stored record; with no match childrenInfo stays null
		// and initLayout fails on it, and with duplicates the last match wins.
		for(int i = 0;i<list.size();i++){
			if(list.get(i).getDeviceId().equals(deviceId))
				childrenInfo = list.get(i);
		}
	}
	
	private void initHanlder(){
		// Created on the UI thread, so handleMessage runs there. what 0 shows the worker's error,
		// 1 hands the fetched text to the adapter, and 100 reloads after a broadcast. The dialog
		// is dismissed for 0 and 1, while 100 leaves the new fetch's dialog showing.
		MsgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					Toast.makeText(MessageActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					msgAdapter.setData(deviceMsg);
					msgAdapter.notifyDataSetChanged();
					break;
				case 100:
					updata();
					return;
				}
				// Reached for what 0, 1 and any unlisted code; only 100 returns early.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	private void initTitle(){
		RelativeLayout title_left_btn = (RelativeLayout)this.findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView)this.findViewById(R.id.title_txt);
		Button title_right_btn = (Button)this.findViewById(R.id.title_right_btn);
		title_txt.setText("消息");
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
			}
		});
		//刷新
		title_right_btn.setText("刷新");
		title_right_btn.setBackgroundColor(0xff60cdf6);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the adapter's current list in place and then fetches page "0" again,
				// leaving the list object itself unchanged.
				msgAdapter.msgList.clear();
				snedGetDeviceMsg("0");
			}
		});
	}
	private void initLayout(){
		msg_list = (ListView)this.findViewById(R.id.msg_list);
		msgAdapter = new MsgAdapter(this,childrenInfo.getDeviceHeadId());
		msg_list.setAdapter(msgAdapter);
		msg_list.setOnScrollListener(this);
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//返回Intent设置token
				HashMap<String, String> msgInfo = (HashMap<String, String>) msgAdapter.getItem(arg2);
				// Only messages whose cmd gives 0 from Util.getMsgTtpe close the screen; taps on
				// other messages do nothing.
				if(Util.getMsgTtpe(msgInfo.get("cmd")) == 0){
					Intent data = new Intent();
					data.putExtra("token",msgInfo.get("token"));
					// The token goes back to whichever activity started this one for a result;
					// finish also runs the unread reset below.
					setResult(RESULT_OK, data); 
					finish(); 
				}
			}
		});
	}
	
	//获取消息
	private void snedGetDeviceMsg(final String lastId){
		// The dialog is shown on the UI thread before the worker starts and is closed by the
		// handler's what 0 or 1. lastId "0" asks for the newest page, and the adapter's last id
		// asks for the next older one.
		progressDialog.setMessage("获取消息中...");
		progressDialog.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// This is a blocking network call kept off the UI thread; any exception
					// becomes what 0 carrying its message.
					deviceMsg = cssManager.getDeviceMessage(deviceId, lastId);
					MsgHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					error = e.getMessage();
					MsgHandler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}
	//清空消息提示
	private void sendClearMsgNum(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// Clears the "safe_alert" count on the server; failures are only logged and
					// the closing screen does not wait.
					cssManager.deleteMsgNum(deviceId,"safe_alert");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	@Override
	protected void onPause() {
		MessageActivity.this.unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void finish() {
		// Every exit path goes through finish: back button, title button and item result. The
		// count is zeroed locally first, then cleared on the server.
		childrenInfo.setDeviceSysMsgNum(0);
		childrenInfoC.updata(childrenInfo);
		sendClearMsgNum();
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		msgAdapter.destroy();
		super.onDestroy();
	}
	
	//滑动到底执行
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//松手之后才执行
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Pages only when the last row is visible and at least 10 rows are loaded, so a short
			// first page never triggers paging.
			if(lastVisibleIndex == msgAdapter.getCount() && msgAdapter.getCount() >= 10){
				// A last id of -1 means there are no older messages; a non-numeric id would make
				// parseInt throw.
				if(Integer.parseInt(msgAdapter.getLastId()) != -1){
					snedGetDeviceMsg(msgAdapter.getLastId());
				}else{
					Toast.makeText(this, "没有更多的消息了！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public class SysMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the UI thread but only posts what 100, so the reload goes through the same
			// handler path as other updates.
			MsgHandler.sendEmptyMessage(100);
		}
	}
}
