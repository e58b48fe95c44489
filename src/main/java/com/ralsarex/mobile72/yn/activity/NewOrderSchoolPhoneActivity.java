/*
 * Lets a signed-in user subscribe to the school phone book. The user asks for a verification code
 * for a phone number, then submits that code with the school-phone checkbox ticked. Both requests
 * go through the task manager, and their replies come back later in onUpdate. onUpdate tells them
 * apart by result code, closes the progress dialog that request opened, and routes to the success
 * or failure handler. A successful code request sets isClick, which unlocks submit, and starts a
 * countdown on mHander that keeps the code button disabled; onDestroy removes that pending tick.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.OrderPhoneBooksTask;
import com.ralsarex.mobile72.yn.topic.Html5Activity;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;
import com.telnenix.android.school.ext.model.Article;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewOrderSchoolPhoneActivity extends BaseActivity {
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	private EditText userNameEt;
	private EditText dentifyEt;
	private EditText yaoqingCodeEt;
	private Button getDentifyBtn;
	private CheckBox openSchoolPhoneCheck;
	private CheckBox openClassPhoneCheck;
	private Button submitBtn;
	
	/**
	 * Seconds the code button stays disabled after a code is sent: the label counts 30 down to 1,
	 * one per second, and the button re-enables on the next tick.
	 */
	private static final int DISABLE_TIME = 30;
	/**
	 * Seconds left in the countdown; delayedEnableBtn resets it and mDelayedBtnEnable decrements
	 * it.
	 */
	private int mTime;
	/**
	 * Stays 0 until a code request succeeds, then becomes 1; the submit button only calls submit
	 * once it is 1.
	 */
	private int isClick=0;
	private TextView txt_clause;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_new_order_school_phone);
		
		initTopTitle();
		
		userNameEt = (EditText)findViewById(R.id.input_phone);
		// Prefills the phone field with the account name, but only when the account's tel value is
		// non-empty.
		if (!TextUtils.isEmpty(getAccountManager().getAccount().getTel())) {
			userNameEt.setText(getAccountManager().getAccount().getAccountName());
		}
		
		dentifyEt = (EditText)findViewById(R.id.input_get_code);
		yaoqingCodeEt = (EditText)findViewById(R.id.input_yaoqing_code);
		getDentifyBtn = (Button)findViewById(R.id.get_code);
		openSchoolPhoneCheck = (CheckBox)findViewById(R.id.open_school_phone);
		getDentifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGetVCode();
			}
		});
		
		submitBtn = (Button)findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks submission until a code request has succeeded on this screen, so the
				// field checks in submit only run after that.
				if(isClick==0){
					UIUtilities.showToast(NewOrderSchoolPhoneActivity.this, "请获取验证码！");
				}else{
					submit();
				}
			}
		});
		
		
		txt_clause = (TextView)findViewById(R.id.txt_clause);
		txt_clause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the bundled terms page in the in-app web view by passing its asset file
				// URL as the article content.
				Article content = new Article();
				content.setContent("file:///android_asset/www/content.html");
				Html5Activity.start(NewOrderSchoolPhoneActivity.this, content, 0);
			}
		});
	}
	
	private void initTopTitle(){
		back_iv = (ImageView)findViewById(R.id.back);
		set_iv = (ImageView)findViewById(R.id.set);
		title_tv = (TextView)findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("开通校园电话本");
		set_iv.setVisibility(View.GONE);
		
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * An empty number only shows a toast; otherwise the loading dialog opened here is closed in
	 * onUpdate when the reply arrives.
	 */
	private void doGetVCode(){
		String phone = userNameEt.getEditableText().toString();
		if(TextUtils.isEmpty(phone)){
			UIUtilities.showToast(this, R.string.username_null);
		}else{
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCode(phone, 2, getAccountManager().getAccount().getClassId());
		}
	}
	private Handler mHander = new Handler();
	// Counts down once per second, then re-enables the verification code button
	private Runnable mDelayedBtnEnable = new Runnable() {
		
		@Override
		public void run() {
			if(mTime == 0){
				getDentifyBtn.setEnabled(true);
				getDentifyBtn.setText(R.string.get_varification_code);
			}else{
				// Shows the count before lowering it. With mTime at 30, the label reads 30 and
				// mTime becomes 29. At 1, the label reads 1 and mTime becomes 0, so the following
				// run re-enables the button.
				getDentifyBtn.setText(getString(R.string.get_vocde_delayed_format, String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so the countdown cannot touch this screen's button after it is
		// destroyed.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}
	
	private void onGetVCodeSucced(BaseData result){
		isClick=1;
		delayedEnableBtn();
		new CustomDialog(this).setTitle(R.string.notice).setMessage(R.string.get_vcode_succed_notice).setPositiveButton(R.string.ok, null).show();
	}
	
	private void onGetVCodeFail(BaseData result){
		onRequestFail(result);
	}
	
	private void delayedEnableBtn(){
		// Disables the button and resets the count, so every countdown starts from DISABLE_TIME;
		// post runs the first tick right away.
		getDentifyBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		mHander.post(mDelayedBtnEnable);
	}
	
	/**
	 * Checks the phone, the code and the school checkbox in that order, toasting the first problem
	 * and stopping. Only when all pass does it send the order with the account's user id, type and
	 * class id, the code and the current time.
	 */
	private void submit(){
		String userName = userNameEt.getEditableText().toString();
		if(TextUtils.isEmpty(userName)){
			UIUtilities.showToast(this, R.string.username_null);
		}else {
			String dentify = dentifyEt.getEditableText().toString();
			if(TextUtils.isEmpty(dentify)){
				UIUtilities.showToast(this, R.string.vcode_null);
			}else {
				boolean isSchoolChecked = openSchoolPhoneCheck.isChecked();
				if(!isSchoolChecked){
					UIUtilities.showToast(this, R.string.affirm_clause);
				}else{
					showDialog(SubmitingDialgFragment.class);
					try {
						getTaskManager().orderPhoneBooks(getAccountManager().getAccount().getUserId(), 
								getAccountManager().getAccount().getUserType(),
								getAccountManager().getAccount().getClassId()
								, dentify, 1, 1, getCurrentDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// Result code 12 answers the code request and 84 answers the order. Each branch closes the
		// dialog its request opened, and other codes are ignored.
		if(what == 12){
			dismissDialog(LoadingDialogFragment.class);
			if(successed){
				onGetVCodeSucced(result);
			}else {
				onGetVCodeFail(result);
			}
		} else if (what == 84) {
			dismissDialog(SubmitingDialgFragment.class);
			if(successed){
				onOrderPhoneBooksSucced(result);
			}else {
				onOrderPhoneBooksFail(result);
			}
		}
	}
	
	private void onOrderPhoneBooksSucced(BaseData result) {
		// The only button closes the dialog and then finishes this screen.
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setIcon(R.drawable.notice);
		b.setMessage("您订购的电话本业务将在24小时内生效，感谢您的使用。");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NewOrderSchoolPhoneActivity.this.finish();
			}
		});
		b.show();
	}
	
	private void onOrderPhoneBooksFail(BaseData result) {
		// Treats every failed order result as a RemoteErrorData: shows its exception message if
		// there is one, otherwise a generic failure toast.
		RemoteErrorData remoteError = (RemoteErrorData)result;
		Exception exception = remoteError.getException();
		if (null != exception) {
			UIUtilities.showToast(this, exception.getMessage());
		} else {
			UIUtilities.showToast(this, "开通校园电话本失败！");
		}
	}
	
	/**
	 * Cancelling this code-request dialog stops every task in the task manager, not just the code
	 * request.
	 */
	public static class LoadingDialogFragment extends ProgressDialogFragment{

		@Override
		protected String getMessage() {
			return getString(R.string.geting_vcode);
		}
		
		@Override
		protected void onCancel() {
			mTaskManager.stopAll();
		}
	}
	/**
	 * Cancelling this dialog stops only OrderPhoneBooksTask tasks.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment{
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}
		@Override
		protected void onCancel() {
			mTaskManager.stopTask(OrderPhoneBooksTask.class);
		}
	}
	
	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale and time zone; 9:05:03
	 * in the morning comes out as 09:05:03.
	 */
	private String getCurrentDate() {
		String dateString = "2015-10-01 12:12:00";
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		if(null != timeFormat && null != date) {
			dateString = timeFormat.format(date);
		}
		return dateString;
	}
}
