/*
 * Pressing OK sends the typed relation from a worker thread, then fetches and parses the device
 * file. Code 1 from RIHandler saves the row and closes the screen. Code 0 shows the error and
 * keeps the screen open. name and headId are shared fields: the worker writes them before posting
 * 1, and the handler reads them.
 */
package com.dallatro.childrenhelp;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

/**
 * Records the user's relation to a newly followed device. It sets that relation as the server
 * alias, then reads the device name and avatar from the device's server file. It stores code, id,
 * name, avatar and relation locally.
 */
public class AttentionRecordActivity extends DefaultActivity{
	private CSSManager cssManager;
	//用户关系与别名
	private EditText attent_relation_edtxt;
	private Button ok_Btn;
	
	private ChildrenDeviceControl childrenInfoC;
	
	/**
	 * name and headId stay "" when the device file lacks their keys, so the saved row then has an
	 * empty name or avatar id.
	 */
	private String name ="";
	private String headId = "";
	private String relation = "";
	private String deviceCode = "";
	private String deviceId = "";
	
	private Handler RIHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This only reads the intent, so it can run before the layout is set.
		getDeviceCode();
		childrenInfoC = new ChildrenDeviceControl(AttentionRecordActivity.this);
		cssManager = CSSManager.getIntance(this);
        setContentView(R.layout.tzmh_attentionrecord_layout);
        initHandler();
        initTitle();
        initLayout();
	}
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// The handler is created on the main thread, so saving to the database and finishing
		// happen on the UI thread.
		RIHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(AttentionRecordActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(AttentionRecordActivity.this, "设置成功", Toast.LENGTH_LONG).show();
					// relation here is the field set by the OK click, and name is the field filled
					// by the worker thread.
					saveToDB(name,relation);//存入数据库
					AttentionRecordActivity.this.finish();
					break;
				}
				progressDialog.dismiss();
			}
		};
	
	}
	private void getDeviceCode() {
		Intent intent=getIntent();
			deviceCode=intent.getStringExtra("deviceCode");
			deviceId = intent.getStringExtra("deviceId");
	}
	/**
	 * 标题
	 */
	private void initTitle() {
		// title
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("信息录入");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionRecordActivity.this.finish();
			}
		});
	}

	/**
	 * 布局
	 */
	private void initLayout() {
		attent_relation_edtxt = (EditText) findViewById(R.id.attent_relation_edtxt);
		ok_Btn = (Button) findViewById(R.id.ok_btn);
		ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relation = attent_relation_edtxt.getText().toString();
				// Only an empty string is rejected; a relation of only spaces passes.
				if(relation.equals("")){
					Toast.makeText(AttentionRecordActivity.this, "与用户关系不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					snedsetDeviceAlias(relation);
				}
			}
		});
	}
	
	/**
	 * 修改别名称呼
	 * @param relation
	 */
	private void snedsetDeviceAlias(final String relation){
		progressDialog.setMessage("处理中,请稍后...！");
		progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// If setting the alias throws, the file is never fetched and nothing is saved
					// locally.
					cssManager.setDeviceAlias(deviceId, relation);
					// deviceId is passed as both arguments of the file request.
					byte[] file = cssManager.upDateFileFormServer(deviceId, deviceId);
					// The bytes are decoded with the platform default charset, which is UTF-8 on
					// Android.
					String fileContent = new String(file);
					// Content that is not JSON throws here and posts 0, even though the alias has
					// already been changed on the server, so no local row is written.
					JSONObject json = new JSONObject(fileContent);
					// A missing key leaves the previous value, "" at first, in place.
					if(json.has("_deviceName")){
						name = json.getString("_deviceName");
					}
					if(json.has("_headLocID")){
						headId = json.getString("_headLocID");
					}
					RIHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					RIHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	
	}
	
	/**
	 * 将数据放入本地数据库
	 */
	private void saveToDB(String name,String relation){
		// The stored row pairs the intent's deviceCode and deviceId with the server name and avatar
		// and the typed relation. add() writes the row back as the device's file, so the avatar the
		// binder chose is kept.
		ChildrenDeviceInfo children = new ChildrenDeviceInfo();
		children.setDeviceCode(deviceCode);
		children.setDeviceId(deviceId);
		children.setDeviceName(name);
		children.setDeviceRelationName(relation);
		children.setDeviceHeadId(headId);
		childrenInfoC.add(children);
	}
}
