/*
 * Manual test screen: it starts MessageService and wires three buttons to the first three text
 * fields. One button passes the fields as telNum, sign and ec_code extras to DeviceManageActivity.
 * Another fetches the device's location history on a worker thread and shows it through
 * testHandler. The third broadcasts a fixed message under the msgFlag action. The worker thread
 * only writes gpsList or error and then posts a message, so every view update and the dismissal of
 * the progress dialog happen in the handler on the main thread.
 */
package com.dallatro.childrenhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Network.CSSManager;
import com.dallatro.Service.MessageService;
import com.dallatro.Util.GpsInfo;

import java.util.ArrayList;

/**
 * 测试用Activity
 */
public class TestActivity extends DefaultActivity{
	private EditText test_edit;
	private EditText test_edit2;
	private EditText test_edit3;
	private EditText test_edit4;
	private TextView addr_txt;
	private Button test_btn;
	private Button loctest_btn;
	private Button servicetest_btn;
	private Handler testHandler;
	private ArrayList<GpsInfo> gpsList=null;
	private CSSManager cssManager;
	/**
	 * Broadcast action used by the service-test button; a receiver must register this exact string
	 * to get the message.
	 */
	private String msgFlag="com.dallatro.msg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		cssManager=CSSManager.getIntance(this);
		
		Intent service_intent=new Intent(TestActivity.this,MessageService.class);
		// Started in onCreate, before any button can be pressed; calling startService on a service
		// that is already running does not create a second instance.
		startService(service_intent);
		initHandler();
		test_edit=(EditText) findViewById(R.id.test_edit);
		test_edit2=(EditText) findViewById(R.id.test_edit2);
		test_edit3=(EditText) findViewById(R.id.test_edit3);
		test_edit4=(EditText) findViewById(R.id.test_edit4);
		addr_txt=(TextView) findViewById(R.id.testaddr_txt);
		test_btn=(Button) findViewById(R.id.test_btn);
		loctest_btn=(Button) findViewById(R.id.loctest_btn);
		servicetest_btn=(Button) findViewById(R.id.servicetest_btn);
		test_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TestActivity.this,DeviceManageActivity.class);
				intent.putExtra("telNum", test_edit.getText().toString());
				intent.putExtra("sign", test_edit2.getText().toString());
				intent.putExtra("ec_code", test_edit3.getText().toString());
				startActivity(intent);
			}
		});
		loctest_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDeviceNewAddr();
			}
		});
		servicetest_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				
				intent.setAction(msgFlag);
				// Fixed payload sent under the msgFlag action. Only receivers registered for
				// "com.dallatro.msg" get it.
				intent.putExtra("msg", "eyJjb2RlIjoxLCJtZXNzYWdlIjoi6LZ5piv5LiA5p2h5raI5oGvIn0");
				
				sendBroadcast(intent);
			}
		});
	}
	
	private void initHandler(){
		 // Built in onCreate on the main thread, so it binds to the main looper and handleMessage
		 // runs on the UI thread: what 0 shows the inherited error text, and what 1 renders
		 // gpsList.
		 testHandler=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					Toast.makeText(TestActivity.this,error,Toast.LENGTH_LONG).show();
					break;
				case 1:
					String addr="";
					for(int i=0;i<gpsList.size();i++){
						
						// Each entry becomes address------time/, so two entries give
						// A------t1/B------t2/ with a trailing slash.
						addr+=gpsList.get(i).getAddr()+"------"+gpsList.get(i).getTime()+"/";
					}
					addr_txt.setText(addr);
				break;
				}

				// Runs for both message types, so the dialog shown in getDeviceNewAddr closes on
				// success and on failure alike.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
			
		};
	}
	private void getDeviceNewAddr(){
		
		progressDialog.setMessage("获取最新位置中！");
		progressDialog.show();
		new Thread(){
			public void run() {
				try {
				
					// Reads the same three fields as the DeviceManageActivity button, in the same
					// order, from this worker thread.
					gpsList=cssManager.getDeviceLocInfo(test_edit.getText().toString(),test_edit2.getText().toString(),test_edit3.getText().toString());
				    testHandler.sendEmptyMessage(1);
				} catch (Exception e) { 
					e.printStackTrace();
					error=e.getMessage();
					testHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
