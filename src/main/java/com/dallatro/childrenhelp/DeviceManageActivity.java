/*
 * Lists the user's devices in a grid and binds new ones by QR code. onCreate stores the login
 * extras, clears the local table through SyncFromServer, saves the login JSON to the "localID"
 * file and starts a sync thread that refreshes the grid. Tapping an empty entry opens a licence
 * dialog whose OK button starts a scanner; the scanned code is bound on a worker thread. Worker
 * threads and the broadcast receiver post codes to DMhandler, which refreshes the grid, shows
 * errors or opens the record screen, and dismisses the progress dialog each time. finish calls
 * cssManager.destroy() and broadcasts "com.dallatro.unreg".
 */
package com.dallatro.childrenhelp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.DeviceAdapter;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.ProgressWebView;
import com.dallatro.Util.SyncFromServer;
import com.dallatro.Util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManageActivity extends DefaultActivity {

	private GridView deviceGridView;
	private DeviceAdapter deviceAdapter;
	private TextView  help_txt;
	/**
	 * Request code for the scanner, matched in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * fileName names the local file holding the saved login JSON that checkId compares against the
	 * current telNum.
	 */
	private String  deviceCode="",deviceId="",fileName = "localID",telNum = "",sign = "",ec_code="";
	private CSSManager cssManager;
	private SyncFromServer sync;
	private JSONObject jsonFileContent = new JSONObject();
	/**
	 * These four actions are registered in onResume, and any of them refreshes the grid.
	 */
	private String norLocFlag = "com.dallatro.nor",sosLocFlag = "com.dallatro.sos",chatMsgFlag = "com.dallatro.chatmsg",sysMsgFlag = "com.dallatro.sysmsg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_devicemanage_layout);
		getTelNum();
		cssManager  = CSSManager.getIntance(this);
		sync = new SyncFromServer(this);
		// The local table is cleared on every creation, before the sync thread refills it.
		sync.deleteTable();
		// checkId writes jsonFileContent, so getTelNum must run first to fill it.
		checkId();
		initHandler();
		initTitle();
		initLayout();
		sendGetDeviceList();
	}

	private void getTelNum(){
		Intent intent = getIntent();
		telNum = intent.getStringExtra("telNum");
		sign = intent.getStringExtra("sign");
		ec_code = intent.getStringExtra("ec_code");
		try {
			jsonFileContent.put("telNum", telNum);
			jsonFileContent.put("sign", sign);
			jsonFileContent.put("ec_code",ec_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler  DMhandler;
	private void initHandler(){
		DMhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes: 100 comes from the receiver, 0 is an error, 1 a successful bind, 2 a
				// finished sync; 100 and 2 both reload the adapter.
				switch(msg.what){
				case 100:
					deviceAdapter.updateData();
					deviceAdapter.notifyDataSetInvalidated();
					break;
				case 0:
					// An exact match on the error text: when binding fails because another user
					// already owns the device, the user is sent to AttentionActivity with the
					// scanned code instead of only seeing a toast.
					if("已被其他人绑定！".equals(error)){
						Toast.makeText(DeviceManageActivity.this, error+"您可以关注该用户！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(DeviceManageActivity.this,AttentionActivity.class);
						intent.putExtra("deviceCode", deviceCode);
						startActivity(intent);
					}else{
						Toast.makeText(DeviceManageActivity.this, error, Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					Toast.makeText(DeviceManageActivity.this, "绑定成功！", Toast.LENGTH_LONG).show();
					// The bind thread sets deviceId before posting 1, so the record screen gets
					// the new id.
					Intent in = new Intent(DeviceManageActivity.this, RecordInfoActivity.class);
					in.putExtra("deviceCode", deviceCode);
					in.putExtra("deviceId", deviceId);
					startActivity(in);
					break;
				case 2:
					deviceAdapter.updateData();
					deviceAdapter.notifyDataSetInvalidated();
					break;
				}
				progressDialog.dismiss();
				super.handleMessage(msg);
			}		
		};		
	}

	private void initTitle(){
		RelativeLayout title_left_btn = (RelativeLayout)findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView)findViewById(R.id.title_txt);
		Button title_right_btn = (Button)findViewById(R.id.title_right_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_txt.setText("安全中心");
		title_right_btn.setText("刷新");
		title_right_btn.setTextColor(Color.WHITE);
		title_right_btn.setBackgroundColor(0xff60cdf6);
		title_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGetDeviceList();
			}
		});
	}

	private void initLayout(){
		deviceGridView = (GridView)findViewById(R.id.deviceGridView);
		deviceAdapter = new DeviceAdapter(this);
		deviceGridView.setAdapter(deviceAdapter);
		deviceGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ChildrenDeviceInfo  childrenInfo = (ChildrenDeviceInfo) deviceAdapter.getItem(position);
				// An entry with an empty id is the add slot and leads to the licence dialog; an id
				// without a name opens RecordInfoActivity, and a named device opens MapActivity.
				if(childrenInfo.getDeviceId().equals("")){
					showStateDialog();
				}else if(childrenInfo.getDeviceName().equals("")){
					Intent intent = new Intent();
					intent.setClass(DeviceManageActivity.this, RecordInfoActivity.class);
					intent.putExtra("deviceId", childrenInfo.getDeviceId());
					intent.putExtra("deviceCode", childrenInfo.getDeviceCode());
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(DeviceManageActivity.this, MapActivity.class);
					intent.putExtra("deviceId", childrenInfo.getDeviceId());
					intent.putExtra("deviceCode", childrenInfo.getDeviceCode());
					startActivity(intent);
				}
			}
		});
		help_txt = (TextView)findViewById(R.id.help_txt);
		help_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();  
      		  	intent.setClass(DeviceManageActivity.this,HelpActivity.class);
      		  	startActivity(intent); 
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only RESULT_OK starts binding, using the "result" extra as deviceCode; a cancelled
			// scan leaves deviceCode unchanged.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				deviceCode = bundle.getString("result");
				snedbinding();
			}
			break;
		}
	}

	public void  showStateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The custom layout is set after show(), replacing the builder's default content, so the
		// views below are found on the dialog itself.
		dialog.setContentView(R.layout.tzmh_state_dialog_layout);
		ProgressWebView state_web = (ProgressWebView)dialog.findViewById(R.id.state_web);
		state_web.getSettings().setJavaScriptEnabled(true);
		state_web.loadUrl("http://www.service.example/wap/licence.html");
		Button  ok = (Button)dialog.findViewById(R.id.dialog_ok_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
	            intent.setClass(DeviceManageActivity.this,MipcaActivityCapture.class);  
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	            dialog.dismiss();
			}
		});

		Button cancel = (Button)dialog.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void snedbinding(){
		progressDialog.setMessage("绑定设备中,耗时约60秒,请稍后...");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// bindDevice's return value becomes deviceId, which handler case 1 passes on.
					deviceId = cssManager.bindDevice(deviceCode);
					DMhandler.sendEmptyMessage(1);
				}catch(Exception e){
					error = e.getMessage();
					DMhandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendGetDeviceList(){
		progressDialog.setMessage("努力加载中....");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					sync.syncFile(cssManager);
					System.out.println("更新成功");
					DMhandler.sendEmptyMessage(2);
				}catch(Exception e){
					error = e.getMessage();
					// getMessage can return null, so toString is used instead to give the toast
					// some text.
					if(error == null){
						error = e.toString();
					}
					DMhandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void checkId(){
		String saveID = "";
		JSONObject json;
		try {
			// A JSONException while parsing leaves saveID empty, which forces the write below.
			json = new JSONObject(Util.readFile(this, fileName));
			if (json.has("telNum")){
				saveID = json.getString("telNum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		// The file is rewritten unless it already holds the current telNum: a stored "A" with a
		// current "B" is replaced by B's telNum, sign and ec_code.
		if(saveID.equals("")){
			Util.writeFile(this, fileName, jsonFileContent.toString());
		}else{

			if(!saveID.equals(telNum)){
				Util.writeFile(this, fileName, jsonFileContent.toString());
			}
		}
	}

	/*
	 * @广播接收器  
	 */
	private DMReceiver  receiver;
	@Override
	protected void onResume() {
		// Reloads from local data each time the screen returns to the front, for example after a
		// bind or a map view.
		if(deviceAdapter != null){
			deviceAdapter.updateData();
			deviceAdapter.notifyDataSetInvalidated();
		}
		// A new receiver is registered on each resume and unregistered in onPause, so broadcasts
		// refresh the grid only while the screen is in front.
		receiver = new DMReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(sosLocFlag);
		filter.addAction(chatMsgFlag);
		filter.addAction(sysMsgFlag);
		filter.addAction(norLocFlag);
		registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void finish() {
		// The back arrow also ends here. cssManager is torn down and "com.dallatro.unreg" is broadcast
		// before the activity closes.
		cssManager.destroy();
		Intent intent = new Intent();
		intent.setAction("com.dallatro.unreg");
		sendBroadcast(intent);
		super.finish();
	}

	public class DMReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's action and extras are ignored; every matching broadcast only posts 100
			// to reload the adapter.
			DMhandler.sendEmptyMessage(100);
		}
	}

}
