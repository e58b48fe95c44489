/*
 * Collects a nickname and a relation for a newly bound device, registers the relation as the
 * device alias on the server, and stores the device locally only if that succeeds. The OK button
 * checks both fields and starts a worker thread that calls CSSManager. That thread reports back
 * through RIHandler with 1 for success or 0 for failure. On success the handler saves a
 * ChildrenDeviceInfo with the intent's code and id and the typed values through
 * ChildrenDeviceControl, then closes the screen.
 */
package com.dallatro.childrenhelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;

/**
 * 说明：绑定完成后信息录入Activity
 * */
public class RecordInfoActivity extends DefaultActivity {
	/**
	 * Device code and id arrive as intent extras; getStringExtra returns null when an extra is
	 * absent, which replaces these empty defaults.
	 */
	private String   deviceCode="";
	private String   deviceId="";
	private CSSManager cssManager;
	/**
	 * Nickname and relation are captured on the OK click and read again by the handler once the
	 * server call returns, so they must still hold the submitted values when message 1 arrives.
	 */
	private String   name="";
	private String   relation="";
	private EditText name_edtxt;
	private EditText relation_edtxt;
	private Button   ok_Btn;
	/**
	 * Created in onCreate on the main thread, so messages posted from the worker thread are
	 * handled there, where Toasts and finish are allowed.
	 */
	private Handler  RIHandler;
	private ChildrenDeviceControl childrenInfoC;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDeviceCode();
		childrenInfoC=new ChildrenDeviceControl(this);
		cssManager=CSSManager.getIntance(this);
		setContentView(R.layout.tzmh_recordinfo_layout);
		// The handler must exist before initLayout wires the OK button, because every submission
		// posts its result to it.
		initHandler();
		initTitle();
		initLayout();
	}
	//消息处理
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		RIHandler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(RecordInfoActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(RecordInfoActivity.this, "设置成功", Toast.LENGTH_LONG).show();
					// The local record is written only after the server accepted the alias, so a
					// failed call leaves the database unchanged.
					saveToDB(name, relation);
					finish();
					break;
				default:
					break;
				}
				// Runs for every message, closing the dialog opened in snedsetDeviceAlias on
				// success and failure alike.
				progressDialog.dismiss();
			};
		};
	}
	//获取设备Code和ID
	private void getDeviceCode() {
		Intent intent=getIntent();
		deviceCode=intent.getStringExtra("deviceCode");
		deviceId=intent.getStringExtra("deviceId");
	}
	//Title
	private void initTitle() {
		RelativeLayout title_left_btn=(RelativeLayout)findViewById(R.id.title_left_btn);
		TextView title_txt=(TextView)findViewById(R.id.title_txt);
		Button title_right_btn=(Button)findViewById(R.id.title_right_btn);
		title_txt.setText("信息录入");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//内容
	private void initLayout() {
		name_edtxt=(EditText)findViewById(R.id.name_edtxt);
		relation_edtxt=(EditText)findViewById(R.id.relation_edtxt);
		ok_Btn=(Button)findViewById(R.id.ok_btn);
		ok_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name=name_edtxt.getText().toString();
				relation=relation_edtxt.getText().toString();
				// Empty fields are rejected; input made only of spaces is not empty and passes.
				if(name.equals("")){
					Toast.makeText(RecordInfoActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
				}else if(relation.equals("")){
					Toast.makeText(RecordInfoActivity.this, "与用户关系不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					// Only the relation text is sent as the device alias; the nickname is kept for
					// the local record.
					snedsetDeviceAlias(relation);
				}
			}
		});
	}
	//发送
	private void snedsetDeviceAlias(final String relation) {
		progressDialog.setMessage("处理中,请稍后...！");
		progressDialog.show();
		new Thread(){
			public void run() {
				try {
					// Blocking network call off the main thread; any exception becomes message 0,
					// with its text stored in the inherited error field for the Toast.
					cssManager.setDeviceAlias(deviceId, relation);
					RIHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					error=e.getMessage();
					RIHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	//保存到数据库
	private void saveToDB(String name,String relation) {
		ChildrenDeviceInfo children=new ChildrenDeviceInfo();
		children.setDeviceCode(deviceCode);
		children.setDeviceId(deviceId);
		children.setDeviceName(name);
		children.setDeviceRelationName(relation);
		childrenInfoC.add(children);
	}
}
