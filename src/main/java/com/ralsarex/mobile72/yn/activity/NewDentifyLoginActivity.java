/*
 * Drives a phone verification step: the user asks for a code for the phone number, waits out a
 * 30-second resend lock, then submits the code with the account's stored access token. Requests go
 * through the task manager, and results come back later through onUpdate. onUpdate closes the
 * matching progress dialog and calls the success or failure handler. isClick blocks submission
 * until one code request has succeeded. outFlag records whether verification finished before the
 * screen is destroyed. On success the account is synced and the main screen opens.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.DentifyLoginTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

public class NewDentifyLoginActivity extends SchoolActivity {
	private EditText userNameEt, dentifyEt;
	private Button getDentifyBtn, submitBtn;
	private String username;
	private static final int DISABLE_TIME = 30;
	/**
	 * Seconds left in the resend lock, shared by delayedEnableBtn, which sets it, and
	 * mDelayedBtnEnable, which counts it down.
	 */
	private int mTime;
	private boolean outFlag = true;
	/**
	 * Set to 1 only after a code request succeeds and never reset, so later submits are allowed
	 * even if the phone field is edited afterwards.
	 */
	private int isClick = 0;

	/**
	 * The handler is bound to the thread that builds the activity, so the countdown runnable runs
	 * on the UI thread and can change the button directly.
	 */
	private Handler mHander = new Handler();

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_dentify_login);
		final ImageView common_title_left = (ImageView) findViewById(R.id.common_title_left);
		userNameEt = (EditText) findViewById(R.id.input_phone);
		// The phone field starts with the current account name but stays editable, and both
		// requests read the field again at click time.
		userNameEt.setText(getAccount().getAccountName());
		dentifyEt = (EditText) findViewById(R.id.input_get_code);
		getDentifyBtn = (Button) findViewById(R.id.get_code);
		getDentifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGetVCode();
			}
		});
		common_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Back opens the login screen explicitly instead of only finishing, then closes
				 // this screen.
				 startActivity(new Intent(NewDentifyLoginActivity.this, LoginActivity.class));
				finish();
			}
		});
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a code request has succeeded, a tap only shows a toast asking the user to
				// get a code.
				if (isClick == 0) {
					UIUtilities.showToast(NewDentifyLoginActivity.this, "请获取验证码！");
					return;
				}
				submit();
			}
		});
	}

	private void doGetVCode() {
		username = userNameEt.getEditableText().toString();
		// An empty phone field stops here with a toast and no request is sent; otherwise the
		// loading dialog stays up until onUpdate closes it.
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCode(username, 0);
		}
	}

	@Override
	protected void onDestroy() {
		if (outFlag) {
			// Still unverified on exit: send the fixed code 99999
			try {
				getTaskManager().dentifyLogin(getAccount().getAccountName(), "99999",
						getAccount().getXxtAccessToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
		// Removes any pending countdown tick so it does not run against this screen's button after
		// destruction.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}

	private void onGetVCodeSucced(BaseData result) {
		// A successful code request unlocks submission and starts the resend lock before the
		// notice dialog appears.
		isClick = 1;
		delayedEnableBtn();
		new CustomDialog(this).setTitle(R.string.notice)
				.setMessage(R.string.get_vcode_succed_notice)
				.setPositiveButton(R.string.ok, null).show();
	}

	private void onGetVCodeFail(BaseData result) {
		onRequestFail(result);
	}

	/**
	 * Starts the countdown with post rather than postDelayed, so the first label appears at once.
	 * With DISABLE_TIME at 30, the labels show 30 down to 1, one second apart. About 30 seconds
	 * later the 31st run finds mTime at 0 and restores the button and its text.
	 */
	private void delayedEnableBtn() {
		getDentifyBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		mHander.post(mDelayedBtnEnable);
	}

	private Runnable mDelayedBtnEnable = new Runnable() {
		@Override
		public void run() {
			if (mTime == 0) {
				getDentifyBtn.setEnabled(true);
				getDentifyBtn.setText(R.string.get_varification_code);
			} else {
				// mTime-- formats the current value and then decrements it, so the label never
				// shows 0.
				getDentifyBtn.setText(getString(R.string.get_vocde_delayed_format,
						String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};

	private void submit() {
		// Reads the phone field again rather than using the field username, so an edit made after
		// requesting the code is what gets sent.
		String username = userNameEt.getEditableText().toString();
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			String dentify = dentifyEt.getEditableText().toString();
			if (TextUtils.isEmpty(dentify)) {
				UIUtilities.showToast(this, R.string.vcode_null);
			} else {
				// onUpdate closes this dialog when the login result arrives.
				showDialog(SubmitingDialgFragment.class);
				try {
					getTaskManager().dentifyLogin(username, dentify,
							getAccount().getXxtAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cancelling this dialog stops only the login task, while cancelling LoadingDialogFragment
	 * stops every task in the manager.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(DentifyLoginTask.class);
		}
	}

	public static class LoadingDialogFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.geting_vcode);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopAll();
		}
	}

	@Override
	public void onUpdate(int taskCode, BaseData result, boolean flag) {
		// Each handled code first closes its own dialog, then flag chooses the success or failure
		// handler. Any other task code does nothing here.
		switch (taskCode) {
		case 12:
			dismissDialog(LoadingDialogFragment.class);
			if (flag) {
				onGetVCodeSucced(result);
			} else {
				onGetVCodeFail(result);
			}
			return;
		case 88:
			dismissDialog(SubmitingDialgFragment.class);
			if (flag) {
				onDentifyLoginSucced(result);
			} else {
				onDentifyLoginFail(result);
			}
			break;
		}
	}

	private void onDentifyLoginSucced(BaseData result) {
		// Clearing outFlag makes the onDestroy triggered by the finish below skip its exit
		// request.
		outFlag = false;
		getDataSource().updateIsDentifyTag(getAccountName(), 0);
		getAccountManager().sync(false);
		startActivity(new Intent(NewDentifyLoginActivity.this,
				NewMainActivity.class));
		finish();
	}

	private void onDentifyLoginFail(BaseData result) {
		// The cast expects every failed result to be a RemoteErrorData, and any other type would
		// throw ClassCastException. When there is no exception, a fixed message is shown.
		RemoteErrorData errorData = (RemoteErrorData) result;
		Exception e2 = errorData.getException();
		if (e2 != null) {
			UIUtilities.showToast(this, e2.getMessage());
		} else {
			UIUtilities.showToast(this, "登录失败！");
		}
	}
}
