package com.dallatro.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class MessageService extends Service{
	private ServiceReceiver receiver;
	private Handler mHandler;
	private String sosLocFlag="com.dallatro.sos";
	private String norLocFlag="com.dallatro.nor";
	private String chatMsgFlag="com.dallatro.chatmsg";
	private String sysMsgFlag="com.dallatro.sysmsg";
	private String recordMsg="";//存储推送过来的消息
	private ChildrenDeviceControl childrenInfoC;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		childrenInfoC=new ChildrenDeviceControl(this);
		initBroadcast();
		initHandler();
	}
	
    /*
     * 初始化Handler
     * */
	private void initHandler() {
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					System.out.println("收到推送++++++++++++++++++++++");
					recordMsg=(String)msg.obj;
					resolveData();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/*
	 * 初始化广播接收器
	 * */
	private void initBroadcast() {
		//初始化广播接收器
		receiver=new ServiceReceiver();
		//创建意图过滤器
		IntentFilter filter=new IntentFilter("com.dallatro.msg");
		//注册广播接收器
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/*
	 * 解析推送过来的消息
	 * */
	private void resolveData() {
		String msgCmd="";
		String title="";
		String token="";
		String deviceId="";
		String status="";
		String time="";
		String extras="";
		Intent intent=new Intent();
		try {
			String jsonData=new String(Base64.decode(recordMsg, Base64.NO_WRAP));
			JSONObject jsonObject=new JSONObject(jsonData);
			msgCmd=jsonObject.getString("cmd");
			title=jsonObject.getString("title");
			token=jsonObject.getString("token");
			deviceId=jsonObject.getString("dev_id");
			status=jsonObject.getString("status");
			time=jsonObject.getString("ctime");
			System.out.println(status+time);
			extras=jsonObject.getString("extras");
			intent.putExtra("deviceId", deviceId);
			ChildrenDeviceInfo childrenInfo=getChildern(deviceId);
			if(childrenInfo!=null){
				if(msgCmd.equals("cmd_report")){
					System.out.println(title);
				}else if(msgCmd.equals("dev/bind")){
					System.out.println(title);
				}else if(msgCmd.equals("low_bat")){
					System.out.println(title);
				}else if(msgCmd.equals("auto_loc")){
					System.out.println(title);
				}else if(msgCmd.equals("normal_loc")){
					System.out.println(title);
					childrenInfo.setDeviceSysMsgNum(childrenInfo.getDeviceSysMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(norLocFlag);
					intent.setPackage(getPackageName());
					intent.putExtra("token", token);
					sendBroadcast(intent);
				}else if(msgCmd.equals("urgent_loc")){
					System.out.println(title);
					childrenInfo.setDeviceSysMsgNum(childrenInfo.getDeviceSysMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(sosLocFlag);
					intent.setPackage(getPackageName());
					intent.putExtra("token", token);
					sendBroadcast(intent);
				}else if(msgCmd.equals("record_loc")){
					System.out.println(title);
				}else if(msgCmd.equals("record")){
					System.out.println(title);
					childrenInfo.setDeviceSysMsgNum(childrenInfo.getDeviceSysMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(sysMsgFlag);
					sendBroadcast(intent);
				}else if(msgCmd.equals("hello_record")){
					System.out.println(title);
					childrenInfo.setDeviceChatMsgNum(childrenInfo.getDeviceChatMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(chatMsgFlag);
					intent.putExtra("chatmsg", extras);
					sendBroadcast(intent);
				}else if(msgCmd.equals("sos_record")){
					System.out.println(title);
					childrenInfo.setDeviceSysMsgNum(childrenInfo.getDeviceSysMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(sysMsgFlag);
					sendBroadcast(intent);
				}else if(msgCmd.equals("unk_loc_move")){
					System.out.println(title);
				}else if(msgCmd.equals("unk_loc_stay")){
					System.out.println(title);
				}else if(msgCmd.equals("arrive")){
					System.out.println(title);
				}else if(msgCmd.equals("group_chat")){
					childrenInfo.setDeviceChatMsgNum(childrenInfo.getDeviceChatMsgNum()+1);
					childrenInfoC.updata(childrenInfo);
					intent.setAction(chatMsgFlag);
					intent.putExtra("chatmsg", extras);
					sendBroadcast(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 获取小孩信息
	 * */
	private ChildrenDeviceInfo getChildern(String deviceId) {
		ChildrenDeviceInfo childrenInfo=null;
		List<ChildrenDeviceInfo> list=childrenInfoC.Query();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getDeviceId().equals(deviceId)){
				childrenInfo=list.get(i);
			}
		}
		return childrenInfo;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first push comes with the start intent (see SchoolApp.startSecureServiceIfNeed).
		if (intent != null && intent.hasExtra("msg")) {
			mHandler.obtainMessage(1, intent.getStringExtra("msg")).sendToTarget();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public class ServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.obtainMessage(1, intent.getStringExtra("msg")).sendToTarget();
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
