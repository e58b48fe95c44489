/*
 * Collects free-text feedback and shows how many of 240 characters remain as the user types. The
 * text is sent with the current user's id through the task manager while a progress dialog is
 * shown. onUpdate closes the dialog, then either clears the text, shows a toast and finishes, or
 * shows the error. The shared title bar gets a fixed title and a hidden right-hand icon.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.FeedBackTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class NewFeedbackActivity extends BaseActivity {
	private Button submitBtn;
	private EditText content_ed;
	private TextView mLimitNumberView;

	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	/**
	 * Used only to work out the remaining count that is shown; nothing here stops typing past it.
	 */
	private int mLimitNumber = 240; // 限制字数

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_feedback);
		initTopTitle();
		initView();
	}

	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_button));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("意见反馈");
		set_iv.setVisibility(View.GONE);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewFeedbackActivity.this.finish();
			}
		});
		set_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private void initView() {
		mLimitNumberView = (TextView) findViewById(R.id.textView_limit_tv);
		// Sets the first label before any typing, because the watcher only fires once the text
		// changes.
		mLimitNumberView.setText("剩余" + mLimitNumber + "个字");
		content_ed = (EditText) findViewById(R.id.content_ed);
		content_ed.addTextChangedListener(mTextWatcher);
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * Only afterTextChanged does work. It recounts from the full text length, so pasting or
	 * deleting several characters still gives the right number. For example, 10 characters shows
	 * 剩余230个字; the subtraction is not clamped, so 250 characters shows 剩余-10个字.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mLimitNumberView.setText("剩余" + (mLimitNumber - s.toString().length())
					+ "个字");
		}
	};

	private void submit() {
		String content = content_ed.getText().toString();
		// Empty content shows a toast and sends nothing; whitespace-only content still counts as
		// non-empty.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			showDialog(SubmitingDialgFragment.class);
			try {
				// Adding "" turns the user id into a string.
				getTaskManager().feedBack(
						getAccountManager().getAccount().getUserId() + "",
						content);
			} catch (Exception e) {
				// This catch only covers exceptions thrown while starting the request, so it
				// closes the dialog itself. Failures reported later arrive through onUpdate.
				e.printStackTrace();
				dismissDialog(SubmitingDialgFragment.class);
				UIUtilities.showToast(this, "意见反馈失败！！");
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
			// Cancelling stops only the feedback task.
			mTaskManager.stopTask(FeedBackTask.class);
		}
	}

	@Override
	public void onUpdate(int taskCode, BaseData result, boolean flag) {
		// Only code 89 is handled: its dialog is closed first, then flag picks the handler.
		switch (taskCode) {
		case 89:
			dismissDialog(SubmitingDialgFragment.class);
			if (flag) {
				onFeedBackSucced(result);
			} else {
				onFeedBackFail(result);
			}
			break;
		}
	}

	private void onFeedBackSucced(BaseData result) {
		// The text is cleared just before finish, so the screen closes right after the success
		// toast.
		content_ed.setText("");
		UIUtilities.showToast(this, "意见反馈成功！");
		finish();
	}

	private void onFeedBackFail(BaseData result) {
		// The cast expects failed results to be a RemoteErrorData. When there is no exception, a
		// fixed failure message is shown.
		RemoteErrorData errorData = (RemoteErrorData) result;
		Exception e2 = errorData.getException();
		if (e2 != null) {
			UIUtilities.showToast(this, e2.getMessage());
		} else {
			UIUtilities.showToast(this, "意见反馈失败！！");
		}
	}
}
