/*
 * This screen changes a device's nickname, either in the local table or as the server alias,
 * depending on the intent extra "Type". getType loads the local row whose device id matches the
 * intent. On click, type "1" updates that row and posts 1 straight away, while type "2" sets the
 * alias on a worker thread. Code 1 returns the new name to the caller as the result extra "name"
 * and finishes. Code 0 shows the error and stays open.
 */
package com.dallatro.childrenhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;

import java.util.List;

/**
 * 昵称修改
 *
 */
public class ChangeNickNameActivity  extends DefaultActivity{
	//修改本地与修改服务器 type  1:修改本地   2：修改服务器
	private String type ="";
	private String name = "";
	private String deviceId = "";
	private EditText nickName_edit;
	private Button nickName_btn;
	private ChildrenDeviceControl childrenInfoC;
	private ChildrenDeviceInfo childrenInfo;
	private CSSManager cssManager;
	private Handler changeHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_nickname_layout);
		cssManager = CSSManager.getIntance(this);
		childrenInfoC = new ChildrenDeviceControl(ChangeNickNameActivity.this);
		getType();
		initHandler();
        initTitle();
        initLayout();
	}
	/**
	 * 接收重界面传递过来的type 数据
	 */
	private void getType() {
		Intent intent = this.getIntent();
		type  = intent.getStringExtra("Type");
		deviceId = intent.getStringExtra("deviceId");
		// The loop keeps the last matching row if several share the id. If none match,
		// childrenInfo stays null.
		List<ChildrenDeviceInfo> list = childrenInfoC.Query();
		for(int i = 0;i<list.size();i++){
			if(list.get(i).getDeviceId().equals(deviceId)){
				childrenInfo = list.get(i);
			}
		}
	}
	
	private void initHandler() {
		changeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(ChangeNickNameActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					// 把返回数据存入Bundle
					bundle.putString("name", name);
					resultIntent.putExtras(bundle);
					// The caller gets RESULT_OK together with the new name.
					ChangeNickNameActivity.this.setResult(RESULT_OK, resultIntent);
					ChangeNickNameActivity.this.finish();
					break;
				}
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * 标题
	 */
	private void initTitle() {
		// title
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("昵称修改");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener
		(
		new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					ChangeNickNameActivity.this.finish();
				}
			}
		);

	}
	
	private void initLayout() {
		nickName_edit=(EditText) findViewById(R.id.nickName_edit);
		nickName_btn=(Button)findViewById(R.id.nickName_btn);
		nickName_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name = nickName_edit.getText().toString();
				if(name.equals("")){
					Toast.makeText(ChangeNickNameActivity.this, "请输入昵称！", Toast.LENGTH_LONG).show();
				}else{
					// Type values other than "1" and "2" do nothing on click. The "1" path needs
					// getType to have found a matching row.
					if(type.equals("1")){//修改本地数据
						childrenInfo.setDeviceName(name);
						childrenInfoC.updata(childrenInfo);
						// This message is posted from the UI thread itself, so it is handled after
						// this click returns, and the dismiss in the handler meets a dialog that
						// was never shown.
						changeHandler.sendEmptyMessage(1);
					}else if(type.equals("2")){//修改服务器别名
						sendsetDeviceAlias();
					}
				}
			}
		});
		
	
	}
	/**
	 * 修改别名称呼
	 */
	private void sendsetDeviceAlias(){
		// The thread is built first but started only after the dialog is shown, so the dialog is
		// already visible when the result arrives.
		Thread thread = new Thread() {
			public void run() {
				try {
					cssManager.setDeviceAlias(deviceId, name);
					changeHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					changeHandler.sendEmptyMessage(0);
				}
			};
		};
		progressDialog.setMessage("处理中,请稍后...！");
		progressDialog.show();
		thread.start();
	}
}
