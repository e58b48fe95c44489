/*
 * On opening, this screen asks the server to follow the device whose code comes in the intent, and
 * keeps the account and id from the reply. It then lets the user submit a four-character code,
 * which is checked against that account and device id. Both network calls run on their own threads
 * and report back through AttHandler. Code 0 shows the stored error text, 1 confirms the code was
 * sent, and 2 opens the record screen with the device code and id, then closes this one. The
 * account stays empty until a non-empty follow reply is parsed, and the submit button refuses to
 * go on while it is empty.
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

import com.dallatro.Network.CSSManager;

import org.json.JSONObject;

public class AttentionActivity extends DefaultActivity{
	private Button sendCode_btn;
	private EditText code_edit;
	private CSSManager cssManager;
	
	/**
	 * These start as "" and are only overwritten once the follow reply has been parsed on the
	 * worker thread.
	 */
	private String deviceCode = "";
	private String account = "";
	private String deviceId = "";
	private Handler AttHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_attention_layout);
		cssManager = CSSManager.getIntance(this);
		// This must run before sendAttention, because the follow request reads deviceCode as soon
		// as its thread starts.
		getDeviceCode();
		// The handler has to exist before sendAttention starts, since that thread posts to it.
		initHandler();
		initTitle();
        initLayout();
        sendAttention();
	}

	private void initHandler() {
		// The handler is built on the main thread, so handleMessage runs there, and the toasts and
		// activity start are done on the UI thread.
		AttHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(AttentionActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(AttentionActivity.this, "已发送验证码！", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(AttentionActivity.this, "关注成功！", Toast.LENGTH_LONG).show();
					Intent in=new Intent(AttentionActivity.this,AttentionRecordActivity.class);
					in.putExtra("deviceCode", deviceCode);
					in.putExtra("deviceId", deviceId);
					startActivity(in);
					AttentionActivity.this.finish();
					break;
				}
				// This runs for every code, so the dialog opened by snedCheckCode closes on both
				// success and failure.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	private void getDeviceCode() {
			deviceCode=getIntent().getStringExtra("deviceCode");
	}

	private void initTitle() {
		// title
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("用户关注");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener
		(
		new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					AttentionActivity.this.finish();
				}
				
			}
		);

	}
	private void initLayout() {
		code_edit=(EditText)findViewById(R.id.code_edit);
		sendCode_btn=(Button)findViewById(R.id.sendCode_btn);
		sendCode_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			String code =code_edit.getText().toString();
			// Only input of exactly four characters passes, digits or not. For example, "123" or
			// "12345" shows the toast.
			if(code.equals("")||code.length()!=4){
				Toast.makeText(AttentionActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
			}else{
				// account is only non-empty after sendAttention has parsed a reply, so submitting
				// before that, or after an empty reply, asks the user to scan again.
				if(!account.equals("")){
					snedCheckCode(code,account);
				}else{
					Toast.makeText(AttentionActivity.this, "请重新扫描验证码申请关注！", Toast.LENGTH_SHORT).show();
				}
			}
			}
		});
	}
	
	/**
	 * 关注申请
	 */
	private void sendAttention() {
		new Thread() {
			public void run() {
				try {
					String req = cssManager.followDevice(deviceCode);
					// An empty reply skips parsing but still posts 1, leaving account and deviceId
					// as "".
					if (!req.equals("")) {
						JSONObject jsonObject = new JSONObject(req);
						 // getString throws if a key is missing, which sends the flow to the catch
						 // block and code 0.
						 account=jsonObject.getString("account");
						 deviceId=jsonObject.getString("id");
					}
					AttHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					// The inherited error field is written before posting 0, so case 0 shows this
					// message.
					error = e.getMessage();
					AttHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	/**
	 * 
	 * @param code
	 * @param account
	 * 发送关注手机验证码
	 */
	private void snedCheckCode(final String code,final String account){
		progressDialog.setMessage("处理中...");
        progressDialog.show();
		new Thread() {
			public void run() {
				try {
					// A normal return counts as success and posts 2. Any exception posts 0
					// instead.
					cssManager.checkSmsCode(deviceId,account,code);
					AttHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					AttHandler.sendEmptyMessage(0);
				}
			};
		}.start();
		
	}
}
