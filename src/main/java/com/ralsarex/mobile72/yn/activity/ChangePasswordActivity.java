/*
 * Lets the signed-in user change their password. The old password and two copies of the new one
 * are checked locally, then both passwords go through SchoolApp.encrypt and are sent by the task
 * manager's updatePassword call. The outcome comes back through onUpdate, which closes the
 * progress dialog opened in submit. On success it stores the new password and syncs the account;
 * on failure it hands the data to onRequestFail. The plain new password is held in mNewPwd between
 * the request and that callback.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class ChangePasswordActivity extends SchoolActivity {
	private Button changePwdBtn;

	private EditText mOldPwdEdit;

	private EditText mFirstPwdEdit;
	private EditText mSecondPwdEdit;

	private ImageView back_iv;

	private ImageView set_iv;

	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.change_password);
		initTopTitle();
		mOldPwdEdit = (EditText) findViewById(R.id.input_old_pwd);

		mFirstPwdEdit = (EditText) findViewById(R.id.input_first_pwd);
		mSecondPwdEdit = (EditText) findViewById(R.id.input_second_pwd);
		changePwdBtn = (Button) findViewById(R.id.reset_password_btn);
		mSecondPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both DONE and UNSPECIFIED only close the keyboard and consume the event;
				// submitting happens solely through the button.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					hideKeyboard(mSecondPwdEdit.getWindowToken());
					return true;
				}
				return false;
			}
		});

		changePwdBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				submit();
			}
		});
	}

	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);

		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("修改密码");

		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void submit() {
		String oldPwd = mOldPwdEdit.getEditableText().toString();
		// Checks run in order: empty old password, then either new field empty, then mismatch;
		// each failure shows its own toast and sends nothing.
		if (TextUtils.isEmpty(oldPwd)) {
			UIUtilities.showToast(this, R.string.old_password_null);
		} else {
			String firstPwd = mFirstPwdEdit.getEditableText().toString();
			String secondPwd = mSecondPwdEdit.getEditableText().toString();
			if (!TextUtils.isEmpty(firstPwd) && !TextUtils.isEmpty(secondPwd)) {
				if (!firstPwd.equals(secondPwd)) {
					UIUtilities.showToast(this, R.string.password_not_equal);
				} else {
					// Shown before the request starts so that onUpdate can dismiss it when the
					// result for task 14 arrives.
					showDialog(SubmitingDialgFragment.class);
					// Saved before the call because onSucced needs the new password in plain form,
					// while the request only carries the encrypted one.
					mNewPwd = firstPwd;
					try {
						getTaskManager().updatePassword(
								SchoolApp.getInstance().encrypt(oldPwd),
								SchoolApp.getInstance().encrypt(firstPwd));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				UIUtilities.showToast(this, R.string.password_null);
			}
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 14: update password task
		if (what == 14) {
			// Dismissed on both outcomes, before the result is handled.
			dismissDialog(SubmitingDialgFragment.class);
			if (successed) {
				onSucced();
			} else {
				onRequestFail(data);
			}
		}
	}

	private String mNewPwd;

	private void onSucced() {
		// The remembered login (LoginActivity pre-fills account_password) goes on with the new one.
		mDataSource.updateAccountPassword(getAccountName(), mNewPwd);
		mAccountManager.sync(false);
		Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Progress dialog shown while the password request runs; cancelling it asks the task manager
	 * to stop UpdatePasswordTask.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(UpdatePasswordTask.class);
		}
	}
}
