/*
 * Signs up a new user. The phone number gets a verification code from a request that needs no
 * login. Submit then sends the code, the new password and a user type chosen by the teacher radio.
 * Replies arrive in onUpdate by result code; a successful code request sets isClick to unlock
 * registering and starts a countdown on mHander that onDestroy cancels. On success the local
 * account table is cleared and the screen closes.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

public class NewResgisterActivity extends BaseActivity {
	
	private EditText userNameEt;
	private EditText dentifyEt;
	private EditText pwdEt;
	private EditText pwdAgaEt;
	private RadioButton mTeacherRadio;
	private Button getDentifyBtn;
	private Button resgisterBtn;
	
	/**
	 * Countdown length in seconds: the label shows 30 down to 1, one per second, and the button
	 * re-enables on the next tick.
	 */
	private static final int DISABLE_TIME = 30;
	private int mTime;
	/**
	 * Stays 0 until a code request succeeds; the register button only calls submit once it is 1.
	 */
	private int isClick=0;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		setContentView(R.layout.activity_resgister);
		
		ImageView common_title_left = (ImageView)findViewById(R.id.common_title_left);
		
		userNameEt = (EditText)findViewById(R.id.input_phone);
		dentifyEt = (EditText)findViewById(R.id.input_get_code);
		pwdEt = (EditText)findViewById(R.id.input_password);
		pwdAgaEt = (EditText)findViewById(R.id.input_password_again);
		mTeacherRadio = (RadioButton) findViewById(R.id.radio_teacher);
		getDentifyBtn = (Button)findViewById(R.id.get_code);
		getDentifyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetVCode();
			}
		});
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resgisterBtn = (Button)findViewById(R.id.resgister_btn);
		resgisterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isClick==0){
					UIUtilities.showToast(NewResgisterActivity.this, "请获取验证码！");
				}else{
					submit();
				}
			}
		});
	}
	
	/**
	 * Requests a code for the typed number without needing an account; the loading dialog opened
	 * here is closed in onUpdate.
	 */
	private void doGetVCode(){
		String phone = userNameEt.getEditableText().toString();
		if(TextUtils.isEmpty(phone)){
			UIUtilities.showToast(this, R.string.username_null);
		}else{
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCodeNotLogin(phone, 1);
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
				// Post-decrement shows the count before lowering it: mTime 30 displays 30 and
				// leaves 29, so the zero branch fires on the 31st run.
				getDentifyBtn.setText(getString(R.string.get_vocde_delayed_format, String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending tick so it cannot update the button after the screen is destroyed.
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
		getDentifyBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		mHander.post(mDelayedBtnEnable);
	}
	
	/**
	 * Validates the phone, the code, both passwords and their match, in that order, toasting the
	 * first failure. The comparison is exact, so "abc" and "abc " count as different.
	 */
	private void submit(){
		final String userName = userNameEt.getEditableText().toString();
		if(TextUtils.isEmpty(userName)){
			UIUtilities.showToast(this, R.string.username_null);
		}else {
			String dentify = dentifyEt.getEditableText().toString();
			if(TextUtils.isEmpty(dentify)){
				UIUtilities.showToast(this, R.string.vcode_null);
			}else {
				String pwd = pwdEt.getEditableText().toString();
				String pwdAga = pwdAgaEt.getEditableText().toString();
				if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAga)){
					UIUtilities.showToast(this, R.string.password_null);
				}else if(!pwd.equals(pwdAga)){
					UIUtilities.showToast(this, R.string.password_not_equal);
				}else {
					// A checked teacher radio sends user type 1; any other choice sends 3.
					final int userType;
					if (mTeacherRadio.isChecked()) {
						userType = 1;
					} else {
						userType = 3;
					}

					showDialog(SubmitingDialgFragment.class);
					try {
						// The reply to this request comes back in onUpdate under result code 13.
						getTaskManager().forgetPassword(userName, userType, dentify, pwd, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// Code 12 answers the code request and 13 the registration. Each branch closes the dialog
		// its request opened, and other codes are ignored.
		if(what == 12){
			dismissDialog(LoadingDialogFragment.class);
			if(successed){
				onGetVCodeSucced(result);
			}else {
				onGetVCodeFail(result);
			}
		}else if (what == 13) {
			dismissDialog(SubmitingDialgFragment.class);
			if(successed){
				onResgisterSucced(result);
			}else {
				onResgisterFail(result);
			}
		}
	}
	
	private void onResgisterSucced(BaseData result) {
		UIUtilities.showToast(this, "注册成功！");
		// Clears the locally stored account table before leaving the screen.
		mDataSource.clearAccountTable();
		finish();
	}
	
	private void onResgisterFail(BaseData result) {
		// Treats a failed result as a RemoteErrorData: shows its exception message when present,
		// otherwise a generic failure toast.
		RemoteErrorData remoteError = (RemoteErrorData)result;
		Exception exception = remoteError.getException();
		if (null != exception) {
			UIUtilities.showToast(this, exception.getMessage());
		} else {
			UIUtilities.showToast(this, "注册失败！");
		}
	}
	
	/**
	 * Cancelling the code-request dialog stops every task in the task manager.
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
	 * Cancelling the submit dialog stops only ResetPasswordTask tasks.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment{
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}
		@Override
		protected void onCancel() {
			mTaskManager.stopTask(ResetPasswordTask.class);
		}
	}
}
