/*
 * Chat screen for one device. onCreate finds the device record, builds the title, handler and
 * list, and then loads the newest history page together with the family member list. Paging state
 * is split in two: lastId is the cursor the server returns, and afterId keeps the cursor used by
 * the latest request so the handler can tell the first load from older pages. Worker threads and
 * the receiver post what codes to msgHandler, which makes the adapter reread the store and
 * repositions the list. Sending relies on familyMember, which only the history fetch sets. finish
 * zeroes the chat unread count locally and on the server.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.MsgInteractAdapter;
import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Control.MsgInteractControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Dbservice.Entity.MessageInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.FamilyMember;
import com.dallatro.Util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat between family members and one device. Messages are stored through MsgInteractControl and
 * the adapter refreshes from that store. Older history is fetched when the list is scrolled to the
 * top, and live messages arrive by "com.dallatro.chatmsg" broadcast.
 */
public class MsgInteractionActivity extends DefaultActivity implements AbsListView.OnScrollListener{
	
	private MsgInteractControl msgInteractC;
	
	private CSSManager cssManager;
	
	/**
	 * lastId starts at "0" for the newest page and then holds the cursor from
	 * getMsgInteractionList, where "-1" means no older history; afterId is the cursor of the
	 * request just made.
	 */
	private String deviceId = "",afterId = "0",lastId = "0";
	
	/**
	 * reviceMsg is the JSON text of the latest broadcast chat message, set by ChatMsgReceiver and
	 * parsed in updata.
	 */
	private String reviceMsg = "",tokenMsg = "";
	
	private EditText msgcontent_edit;
	
	private Button sendmsg_btn;
	
	private ListView msgInteract_list;
	
	private Handler msgHandler;
	
	private MsgInteractAdapter msgInteractAdapter;
	
	private ChildrenDeviceInfo childrenInfo;
	
	private ChildrenDeviceControl childrenInfoC;
	
	private ChatMsgReceiver receiver;
	
	/**
	 * Index of the first visible row. It starts at 1 so an idle event before any onScroll is not
	 * taken as reaching the top.
	 */
	private int lastVisibleIndex = 1; 
	
	/**
	 * Stays null until the first sendGetMsgInteraction succeeds, and sendBabyInteration reads it.
	 */
	private FamilyMember familyMember;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tzmh_msginteract_layout);
		cssManager = CSSManager.getIntance(this);
		msgInteractC = new MsgInteractControl(this);
		// Must run before initLayout and the first fetch, which both use deviceId, and the fetch
		// also uses childrenInfo's device name.
		getDeviceId_2();
		initTitle();
		initHandler();
		initLayout();
		//网络请求
		sendGetMsgInteraction();
	}
	
	@Override
	protected void onResume() {
		receiver = new ChatMsgReceiver();
		IntentFilter filter = new IntentFilter("com.dallatro.chatmsg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			MsgInteractionActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			MsgInteractionActivity.this.registerReceiver(receiver, filter);
		}
		super.onResume();
	}
	
	private void getDeviceId_2(){
		deviceId = this.getIntent().getStringExtra("deviceId");
		childrenInfoC = new ChildrenDeviceControl(this);
		List<ChildrenDeviceInfo> list = childrenInfoC.Query();
		// Needs a stored record matching the intent's deviceId; otherwise childrenInfo stays null
		// and the first fetch fails on it, and the last duplicate wins.
		for(int i = 0;i<list.size();i++){
			if(list.get(i).getDeviceId().equals(deviceId))
				childrenInfo = list.get(i);
		}
	}
	
	private void initTitle(){
		RelativeLayout title_left_btn = (RelativeLayout)this.findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView)this.findViewById(R.id.title_txt);
		Button title_right_btn = (Button)this.findViewById(R.id.title_right_btn);
		title_txt.setText("孩子互动");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgInteractionActivity.this.finish();
			}
		});
	}
	/**
	 * Turns a broadcast into a stored message. user "0" means the device sent it, so it takes the
	 * device name and type 1; any other user takes its nickname and type 0; both are marked
	 * received. A missing key throws JSONException, which is logged so nothing is stored, but the
	 * list is still refreshed.
	 */
	public void updata(){
		try {
			JSONObject json = new JSONObject(reviceMsg);
			MessageInfo msgInfo = new MessageInfo();
			msgInfo.setDeviceId(deviceId);
			msgInfo.setMsgContent(json.getString("content"));
			if(json.getString("user").equals("0")){
				msgInfo.setNickName(childrenInfo.getDeviceName());
				msgInfo.setMsgType(1);
				msgInfo.setMsgGetType(1);
			}else{
				msgInfo.setNickName(json.getString("nickname"));
				msgInfo.setMsgType(0);
				msgInfo.setMsgGetType(1);
			}
			msgInfo.setMsgTime(json.getString("ctime"));
			msgInteractC.add(msgInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//更新ListView
		msgInteractAdapter.updataMsgList();
		msgInteractAdapter.notifyDataSetInvalidated();
		// Scrolls to the last row so the new message is visible.
		msgInteract_list.setSelection(msgInteractAdapter.getCount() - 1);
	}
	private void initHandler(){
		msgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					Toast.makeText(MsgInteractionActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					// Follows a successful send that is already stored: the input is cleared, the
					// list is reread from the store, and the view jumps to the newest row.
					msgcontent_edit.setText("");
					msgInteractAdapter.updataMsgList();
					msgInteractAdapter.notifyDataSetInvalidated();
					msgInteract_list.setSelection(msgInteractAdapter.getCount() - 1);
					break;
				// After a history fetch, afterId is "0" only on the first load, so only that load
				// jumps to the end; older pages keep the user at the top.
				case 2:
					//更新ListView
					msgInteractAdapter.updataMsgList();
					msgInteractAdapter.notifyDataSetInvalidated();
					// 加载第一次将焦点定位到末尾的条目
					if(afterId.equals("0"))
						msgInteract_list.setSelection(msgInteract_list.getBottom());
					break;
				case 100:
					updata();//实时显示
					break;
				}
				// Runs for every code, including 100, where no dialog was opened.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	
	private void initLayout(){
		msgcontent_edit = (EditText)this.findViewById(R.id.msgcontent_edit);
		sendmsg_btn = (Button)this.findViewById(R.id.sendmsg_btn);
		sendmsg_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = msgcontent_edit.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is sent.
				if(content.equals(""))
					Toast.makeText(MsgInteractionActivity.this, "消息不能为空!", Toast.LENGTH_LONG).show();
				else
					sendBabyInteration(content);
			}
		});
		msgInteract_list = (ListView)this.findViewById(R.id.msgInteract_list);
		msgInteract_list.setOnScrollListener(this);
		msgInteractAdapter = new MsgInteractAdapter(this,deviceId);
		msgInteract_list.setAdapter(msgInteractAdapter);
		msgInteract_list.setSelection(msgInteract_list.getBottom());
		msgInteract_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}
		});
	}
	
	private void sendBabyInteration(final String content){
		progressDialog.setMessage("发送中！");
		progressDialog.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					String nickName = "";
					// The nickname is read from the family member JSON keyed by the local id, and
					// stays empty if that id is absent. Sending before the first history load has
					// set familyMember fails here and reaches what 0.
					if(familyMember.getMemberJSOList().has(familyMember.getLocalId()))
						nickName = familyMember.getMemberJSOList().get(familyMember.getLocalId()).toString();
					// The server send comes first, so a message is stored locally only when the
					// send did not throw. Type 0 with get type 0 marks it as sent by this user.
					cssManager.sendBabyInteraction(deviceId, nickName, content);
					//本地记录
					MessageInfo msgInfo = new MessageInfo();
					msgInfo.setDeviceId(deviceId);
					msgInfo.setMsgContent(content);
					msgInfo.setNickName(nickName);
					msgInfo.setMsgType(0);
					msgInfo.setMsgGetType(0);
					// Uses the phone's clock, not a server timestamp.
					msgInfo.setMsgTime(Util.getSaveNowTime());
					msgInteractC.add(msgInfo);
					//更新界面
					msgHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					msgHandler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}
	
	//获取互动消息
	private void sendGetMsgInteraction(){
		progressDialog.setMessage("正在努力加载,请稍后...");
		progressDialog.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// Saves the cursor before it is overwritten. The first call leaves afterId at
					// "0"; if the server returns "57", the next scroll to the top sends "57" and
					// afterId becomes "57".
					afterId = lastId;
					lastId = cssManager.getMsgInteractionList(deviceId, lastId,childrenInfo.getDeviceName());
					// Runs in the same worker after the history call, so a failure in either skips
					// what 2 and shows the error instead.
					familyMember = cssManager.getFamilyMember(deviceId);
					msgHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					msgHandler.sendEmptyMessage(0);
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
					// Clears the "group_chat" count on the server; errors are only logged.
					cssManager.deleteMsgNum(deviceId,"group_chat");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	@Override
	protected void onPause() {
		MsgInteractionActivity.this.unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void finish() {
		// Every exit goes through finish: the chat count is zeroed and saved locally before the
		// server clear starts.
		childrenInfo.setDeviceChatMsgNum(0);
		childrenInfoC.updata(childrenInfo);
		sendClearMsgNum();
		super.finish();
	}
	
	//记录第一个可见条目位置
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		lastVisibleIndex = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//松手之后才执行
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Loads an older page when scrolling stops with row 0 visible, unless the last cursor
			// was "-1".
			if(lastVisibleIndex == 0){
				if(Integer.parseInt(lastId) != -1){
					sendGetMsgInteraction();
				}else{
					Toast.makeText(this, "没有更多的消息了！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public class ChatMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String deviceid = intent.getStringExtra("deviceId");
			// Ignores chat broadcasts meant for other devices.
			if(deviceid.equals(deviceId)){
				reviceMsg = intent.getStringExtra("chatmsg");
				msgHandler.sendEmptyMessage(100);
			}
		}
	}
}
