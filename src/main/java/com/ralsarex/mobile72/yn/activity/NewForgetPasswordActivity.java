/*
 * Resets a forgotten password: the user asks for a code for a phone number, then waits out a
 * 30-second resend lock. Next they submit the number, code, role and a new password typed twice.
 * Requests go through the task manager, and onUpdate closes the matching progress dialog and calls
 * the success or failure handler. isClick blocks the reset until one code request has succeeded.
 * delayedEnableBtn and the handler-driven runnable share mTime for the countdown. A successful
 * reset shows a toast and closes the screen.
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

public class NewForgetPasswordActivity extends BaseActivity {
	private EditText userNameEt, dentifyEt, pwdEt, pwdAgaEt;
	private Button getDentifyBtn, resetPwdBtn;
	private RadioButton mTeacherRadio;
	private static final int DISABLE_TIME = 30;
	private int mTime;

	/**
	 * Set to 1 only after a code request succeeds and never reset, so the reset stays allowed
	 * after that even if the number is changed.
	 */
	private int isClick = 0;

	/**
	 * Bound to the thread that builds the activity, so countdown ticks run on the UI thread and
	 * can update the button.
	 */
	private Handler mHander = new Handler();

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_forget_password);
		final ImageView common_title_left = (ImageView) findViewById(R.id.common_title_left);
		userNameEt = (EditText) findViewById(R.id.input_phone);
		dentifyEt = (EditText) findViewById(R.id.input_get_code);
		pwdEt = (EditText) findViewById(R.id.input_password);
		pwdAgaEt = (EditText) findViewById(R.id.input_password_again);
		mTeacherRadio = (RadioButton) findViewById(R.id.radio_teacher);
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
				// Back only finishes this screen and starts no other.
				finish();
			}
		});

		resetPwdBtn = (Button) findViewById(R.id.reset_password_btn);
		resetPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a code request has succeeded, a tap only shows a toast asking for a code.
				if (isClick == 0) {
					UIUtilities.showToast(NewForgetPasswordActivity.this,
							"请获取验证码！");
					return;
				}
				submit();
			}
		});
	}

	private void doGetVCode() {
		String username = userNameEt.getEditableText().toString();
		// An empty number shows a toast and sends nothing; otherwise the loading dialog stays
		// until onUpdate closes it.
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCodeNotLogin(username, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so it cannot touch the button after the screen is
		// destroyed.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}

	private void onGetVCodeSucced(BaseData result) {
		// A successful code request unlocks the reset button and starts the resend lock before the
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
	 * post runs the first tick at once, showing 30. Labels count down to 1 at one-second steps.
	 * The 31st run, about 30 seconds later, sees mTime at 0 and re-enables the button with its
	 * normal text.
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
				// Post-decrement shows the current value and then lowers it, so 0 is never
				// displayed.
				getDentifyBtn.setText(getString(
						R.string.get_vocde_delayed_format,
						String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Checks run in order: phone, code, both password fields filled, then equality. The first
	 * check that fails shows its toast and nothing is sent. Passwords are compared exactly, so a
	 * trailing space makes them differ.
	 */
	private void submit() {
		String username = userNameEt.getEditableText().toString();
		if (TextUtils.isEmpty(username)) {
			UIUtilities.showToast(this, R.string.username_null);
		} else {
			String dentify = dentifyEt.getEditableText().toString();
			if (TextUtils.isEmpty(dentify)) {
				UIUtilities.showToast(this, R.string.vcode_null);
			} else {
				String pwd = pwdEt.getEditableText().toString();
				String pwdAga = pwdAgaEt.getEditableText().toString();
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAga)) {
					UIUtilities.showToast(this, R.string.password_null);
				} else if (!pwd.equals(pwdAga)) {
					UIUtilities.showToast(this, R.string.password_not_equal);
				} else {

					// teacher: 1, otherwise 3
					int roleType = 3;
					if (mTeacherRadio.isChecked()) {
						roleType = 1;
					}
					// onUpdate closes this dialog when the reset result arrives.
					showDialog(SubmitingDialgFragment.class);
					try {
						getTaskManager().forgetPassword(username, roleType,
								dentify, pwd, 0);
					} catch (Exception e) {
						// Only exceptions thrown while starting the request land here. Results,
						// including failures, come through onUpdate.
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static class SubmitingDialgFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			// Cancelling stops only the reset task, while cancelling LoadingDialogFragment stops
			// every task in the manager.
			mTaskManager.stopTask(ResetPasswordTask.class);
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
		// Each handled code first closes its own dialog, then flag picks the success or failure
		// handler. Other codes are ignored.
		switch (taskCode) {
		case 12:
			dismissDialog(LoadingDialogFragment.class);
			if (flag) {
				onGetVCodeSucced(result);
			} else {
				onGetVCodeFail(result);
			}
			return;
		case 13:
			dismissDialog(SubmitingDialgFragment.class);
			if (flag) {
				onResetPassowrdSucced(result);
			} else {
				onResetPasswordFail(result);
			}
			break;
		}
	}

	private void onResetPassowrdSucced(BaseData result) {
		UIUtilities.showToast(this, R.string.reset_password_succed);
		finish();
	}

	private void onResetPasswordFail(BaseData result) {
		// The cast expects failed results to be a RemoteErrorData. When there is no exception, the
		// reset_password_fail string is shown.
		RemoteErrorData errorData = (RemoteErrorData) result;
		Exception e2 = errorData.getException();
		if (e2 != null) {
			UIUtilities.showToast(this, e2.getMessage());
		} else {
			UIUtilities.showToast(this, R.string.reset_password_fail);
		}
	}
}
