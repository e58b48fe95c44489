/*
 * Shows one child device's details taken from the launching Intent and offers buttons that send
 * commands for it through CSSManager. Each command method shows the shared progressDialog, runs
 * the blocking call on a new thread, and stores results or the exception message in fields. It
 * then posts a code to DIHandler, which on the UI thread shows a toast, updates text views and
 * dismisses the dialog for every message. A successful unbind removes the device from the local
 * database and returns RESULT_OK to the caller.
 */
package com.dallatro.childrenhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.Util;

import org.json.JSONObject;

public class DeviceInfoActivity extends DefaultActivity {

	private Button local_btn,listener_btn,safeZone_btn,addBonu_btn,step_btn,off_btn,power_btn,address_btn,qrCode_btn,unbinding_btn;
	/**
	 * The string fields start non-null so the views and the step text can be built before any
	 * reply; ratio stays a string and is parsed as an int only when the step text is built.
	 */
	private String deviceCode="",deviceId="",power="",addar="",ratio="0",saved_steps="0";
	private TextView step_txt,addar_txt,power_txt,addBonu_txt;
	private ChildrenDeviceControl childrenInfoC;
	private CSSManager cssManager;
	private int bonusNum=0;
	/**
	 * Volatile because a worker thread sets it and the UI thread reads it; once a heart has been
	 * added, a slower count reply cannot overwrite the newer total.
	 */
	private volatile boolean bonusAdded=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_deviceinfo_layout);
		cssManager = CSSManager.getIntance(this);
		childrenInfoC =new ChildrenDeviceControl(this);
		// The extras are read before initLayout puts power and addar into views, and the handler
		// exists before sendGetBonusNum's thread posts to it.
		getDeviceId_2();
		initHandler();
		initTitle();
		initLayout();
		sendGetBonusNum();
	}

	private Handler  DIHandler;
	private void initHandler(){
		DIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes: 0 shows the error text, 1 and 2 confirm a sent command, 4 a heart added,
				// 5 steps loaded, 100 unbound, and -4 a bonus count loaded without a toast.
				switch(msg.what){
				case 0:
					Toast.makeText(DeviceInfoActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(DeviceInfoActivity.this, "指令发送成功！", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(DeviceInfoActivity.this, "指令发送成功！", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(DeviceInfoActivity.this, "奖励爱心成功！", Toast.LENGTH_LONG).show();
					addBonu_txt.setText(bonusNum+"");
					break;
				case 5:
					Toast.makeText(DeviceInfoActivity.this, "统计步数成功！", Toast.LENGTH_LONG).show();
					String text = "运动量:"+saved_steps;
					// A ratio of -1 drops the ranking suffix: steps "3200" and ratio "85" show
					// "运动量:3200 击败全国85%小朋友!", while ratio "-1" shows only "运动量:3200".
					if(Integer.parseInt(ratio)!=-1){
						text += " "+"击败全国"+ratio+"%小朋友!";
					}
					step_txt.setText(text);
					break;
				case 100:
					Toast.makeText(DeviceInfoActivity.this, "解除绑定成功！", Toast.LENGTH_LONG).show();
					// The local row is deleted before setResult and finish, so the caller receives
					// RESULT_OK only after the device is gone from the database.
					deleteToDb();
					Intent data = new Intent();
					setResult(RESULT_OK,data);
					finish();
					break;
				case -4:
					// msg.arg1 carries the server count packed by obtainMessage in
					// sendGetBonusNum.
					if(!bonusAdded){
						bonusNum = msg.arg1;
					}
					addBonu_txt.setText(""+bonusNum);
					break;
				}
				progressDialog.dismiss();
				super.handleMessage(msg);
			}		
		};		
	}

	private void getDeviceId_2(){
		Intent intent =getIntent();
		deviceId  = intent.getStringExtra("deviceId");
		deviceCode  = intent.getStringExtra("deviceCode");
		power  = intent.getStringExtra("power");
		addar  = intent.getStringExtra("addar");
	}

	private void initTitle(){
		RelativeLayout title_left_btn = (RelativeLayout)findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView)findViewById(R.id.title_txt);
		Button title_right_btn = (Button)findViewById(R.id.title_right_btn);
		title_txt.setText("设备信息");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceInfoActivity.this.finish();
			}
		});
	}

	private void initLayout(){
		step_txt = (TextView)findViewById(R.id.stepstate_txt);
		addBonu_txt = (TextView)findViewById(R.id.addBonu_txt);
		addar_txt = (TextView)findViewById(R.id.addar_txt);
		power_txt= (TextView)findViewById(R.id.power_txt);
		addar_txt.setText(addar);
		// The power extra is shown with a percent sign appended, so "80" reads "80%".
		power_txt.setText(power+"%");
		local_btn = (Button)findViewById(R.id.local_btn);
		listener_btn = (Button)findViewById(R.id.listener_btn);
		safeZone_btn = (Button)findViewById(R.id.safeZone_btn);
		addBonu_btn = (Button)findViewById(R.id.addBonu_btn);
		step_btn = (Button)findViewById(R.id.stepState_btn);
		off_btn = (Button)findViewById(R.id.off_btn);
		power_btn = (Button)findViewById(R.id.power_btn);
		address_btn = (Button)findViewById(R.id.address_btn);
		qrCode_btn = (Button)findViewById(R.id.qrCode_btn);
		unbinding_btn = (Button)findViewById(R.id.unbinding_btn);
		local_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				snedStarEmergency();
			}
		});

		listener_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendStartRecord();
			}
		});

		safeZone_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The safe-zone screen gets both the id and the code, while the QR screen below
				// gets only the code.
				Intent intent = new Intent(DeviceInfoActivity.this, SafeZoneActivity.class);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("deviceCode",deviceCode);
				startActivity(intent);
			}
		});

		addBonu_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAddBonus();
			}
		});

		step_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendStepState();			
			}
		});

		off_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		power_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		address_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		qrCode_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceInfoActivity.this, QRShowActivity.class);
				intent.putExtra("deviceCode", deviceCode);
				startActivity(intent);
			}
		});

		unbinding_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendunBinding();
			}
		});
	}

	private void snedStarEmergency(){
		progressDialog.setMessage("正在发送定位指令！");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// The call runs off the UI thread because it blocks on the network; any
					// exception puts its message in error, which code 0 then shows.
					cssManager.startEmergencyloc(deviceId);
					DIHandler.sendEmptyMessage(1);
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendStartRecord(){
		progressDialog.setMessage("正在发送监听指令！");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					cssManager.startRecord(deviceId);
					DIHandler.sendEmptyMessage(2);
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendGetBonusNum(){
		progressDialog.setMessage("正在获取数据....");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// The server's count replaces bonusNum unless a heart was added meanwhile.
					// Code -4 only updates the text and shows no toast.
					int num = cssManager.getBonusNum(deviceId);
					DIHandler.obtainMessage(-4, num, 0).sendToTarget();
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();	
	}

	private void sendAddBonus(){
		progressDialog.setMessage("奖励爱心...");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// The requested increment is 1 and the return value is taken as the new total;
					// bonusAdded is set before posting 4, so a -4 handled later keeps this total.
					int total = cssManager.addBonu(deviceId,1);
					bonusAdded = true;
					bonusNum = total;
					DIHandler.sendEmptyMessage(4);
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendStepState(){
		progressDialog.setMessage("获取运动量中...");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// The same date string is sent as the request and used as the key inside
					// saved_steps; with date d, a reply {"ratio":"85","saved_steps":{d:"3200"}}
					// sets ratio to "85" and saved_steps to "3200".
					String date = Util.getNowData();
					JSONObject json = cssManager.getStrpStatNew(deviceId, date);
					if(json.has("saved_steps")){
						ratio = json.getString("ratio");
						JSONObject ssonStep = json.getJSONObject("saved_steps");
						saved_steps = ssonStep.getString(date);
					}else if(json.has("state")){
						ratio = "0";
						saved_steps = "0";
					}
					DIHandler.sendEmptyMessage(5);
				}catch(Exception e){
					e.printStackTrace();
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendunBinding(){
		progressDialog.setMessage("解除绑定中...");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				try{
					// Code 100 leads the handler to delete the local row and close this screen.
					cssManager.unbindDevice(deviceId);
					DIHandler.sendEmptyMessage(100);
				}catch(Exception e){
					error = e.getMessage();
					DIHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void deleteToDb(){
		// Runs on the UI thread from handler case 100, after the server has confirmed the unbind.
		childrenInfoC.delete(deviceId);
	}

}
