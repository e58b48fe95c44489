/*
 * Runs the sign-in screen: the typed name and password go to the task manager, and the results
 * come back to onUpdate, which branches on a request code. A successful main login (code 1) is
 * checked by user type, then onLoginSucceed stores an account row and calls loginIClass. A code 78
 * result carrying a chat token rewrites that row with the token and asks for the group list. The
 * code 79 group list stores contacts, opens the next screen and logs into the chat service.
 * mAccountName, mAccountPassword, mLoginResult and imLoginResult are shared across these steps, so
 * each handler relies on the earlier ones having set them.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.data.ParentClass;
import com.ralsarex.mobile72.yn.data.PopularAppInfo;
import com.ralsarex.mobile72.yn.data.UserNoticeCount;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.data.adapter.IGetView;
import com.ralsarex.mobile72.yn.data.adapter.ListDataAdapter;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.yn.data.clazzwork.LoginResult;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.im.ChatNotifyUtils;
import com.ralsarex.mobile72.yn.lottery.LotteryActivity;
import com.ralsarex.mobile72.yn.task.network.GetPopularAppTask;
import com.ralsarex.mobile72.yn.utils.ArrayUtils;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;
import android.widget.ListPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginActivity extends SchoolActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance created before an older one is destroyed is not wiped out.
	 */
	public static LoginActivity instance = null;
	List<PopularAppInfo> datas;
	private Account remeber_account;
	private static GetPopularAppTask getPopularAppTask;
	private PopularAppInfo popularAppInfo;
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	/**
	 * Fully qualified because the imported LoginResult is the chat-server result type. Null until
	 * a successful code 1 result; onLoginSucceed, isAllowLogin and sendToMainActivity all
	 * dereference it.
	 */
	private com.ralsarex.mobile72.yn.data.LoginResult mLoginResult = null;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloaded on every resume so the history popup reflects accounts added or removed while
		// another screen was showing.
		loadHistoryAccounts();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void start(Context context, String from) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Read back in onCreate into the field from.
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.login);
		instance = LoginActivity.this;

		SchoolApp.getInstance().startImServiceIfNeed();

		mUsernameEdit = (EditText) findViewById(R.id.input_username);
		mUsernameEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPopWindow is null when no accounts are stored, so the tap then does nothing.
				if (mPopWindow != null) {
					mPopWindow.show();
				}
			}
		});
		mPasswordEdit = (EditText) findViewById(R.id.input_password);
		mPasswordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean consumed = false;
						// Only IME_NULL is consumed, after hiding the keyboard; it does not start
						// a login. Other action ids return false and keep their default handling.
						if (actionId == EditorInfo.IME_NULL) {
							hideKeyboard(mPasswordEdit.getWindowToken());
							consumed = true;
						}
						return consumed;
					}
				});

		TextView forgetPwdLink = (TextView) findViewById(R.id.reset_password_link);

		forgetPwdLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendToForgetPasswordActivity();
			}
		});

		Button loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		Button resgisterButton = (Button) findViewById(R.id.text_register);
		resgisterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						NewResgisterActivity.class));
			}
		});

		from = getIntent().getStringExtra("from");
		// Runs after both edit fields are looked up, because it writes into them.
		autoLogin();
	}

	private boolean isAutoLogin = false;

	// Pre-fills the most recent remembered, non-visitor account
	private void autoLogin() {
		// Only pre-fills the fields and never calls login(). The last stored account is skipped
		// when its user type is 0, the visitor type in onUpdate, or when its remember flag is not
		// 1. With no stored accounts nothing happens.
		Account[] accounts = mDataSource.getAccounts();
		if (accounts.length > 0) {
			remeber_account = accounts[accounts.length - 1];
			if (remeber_account != null) {
				if (accounts[accounts.length - 1].getUserType() != 0) {
					if (accounts.length > 0) {
						if (accounts[accounts.length - 1].getRemember() == 1) {
							System.out
									.println("================2.0自动登录======"
											+ accounts[accounts.length - 1]
													.getAccountName());
							mAccountName = accounts[accounts.length - 1]
									.getAccountName();
							mAccountPassword = accounts[accounts.length - 1]
									.getAccountPassword();
							mUsernameEdit.setText(mAccountName);
							mPasswordEdit.setText(mAccountPassword);
						}
					}
				}
			}
		}
	}

	private void sendToForgetPasswordActivity() {
		startActivity(new Intent(this, NewForgetPasswordActivity.class));
	}

	private ListDataAdapter<Account> mAdapter;

	private ListPopupWindow mPopWindow;

	/**
	 * Rebuilds the adapter on each call but reuses one popup. With zero accounts the popup
	 * reference is dropped, which disables the username tap handler.
	 */
	private void loadHistoryAccounts() {
		Account[] accounts = mDataSource.getAccounts();
		if (accounts.length > 0) {
			mAdapter = ListDataAdapter.createAdapter(mDataSource.getAccounts(),
					mGetView);
			if (mPopWindow == null) {
				mPopWindow = new ListPopupWindow(this);
			}
			mPopWindow.setAnchorView(mUsernameEdit);
			mPopWindow.setAdapter(mAdapter);
			mPopWindow.setModal(true);
			mPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Fills the form from the chosen row.
					updateWidget((Account) mAdapter.getItem(position));
					mPopWindow.dismiss();
				}
			});
		} else {
			mPopWindow = null;
		}
	}

	private void updateWidget(Account account) {
		mUsernameEdit.setText(account.getAccountName());
		// The password is filled only for remembered accounts; otherwise the password field keeps
		// whatever it already held.
		if (account.getRemember() == 1) {
			mPasswordEdit.setText(account.getAccountPassword());
		}
	}

	private void deleteAccount(String accountName) {
		mDataSource.deleteAccount(accountName);
		// Dismissed before reloading so the popup never shows a stale adapter. Deleting the last
		// account leaves mPopWindow null.
		mPopWindow.dismiss();
		loadHistoryAccounts();
	}

	private String mAccountName  ;
	private String mAccountPassword ;

	private void login() {
		// The captured values are later written into the stored account rows by onLoginSucceed and
		// the code 78 handler.
		mAccountName = mUsernameEdit.getEditableText().toString();
		mAccountPassword = mPasswordEdit.getEditableText().toString();
		if (!TextUtils.isEmpty(mAccountName)
				&& !TextUtils.isEmpty(mAccountPassword)) {
			// The progress dialog stays up across codes 1, 78 and 79. It is dismissed on a
			// failure, on a rejection, or once the group list arrives.
			showDialog(LoginingDialog.class);
			startLogin(mAccountName, mAccountPassword);

		} else {
			// Login info required
			UIUtilities.showToast(this, R.string.empty_username_password);
		}
	}

	private void startLogin(String username, String password) {
		if (mUsernameEdit.isFocused()) {
			hideKeyboard(mUsernameEdit.getWindowToken());
		}
		if (mPasswordEdit.isFocused()) {
			hideKeyboard(mPasswordEdit.getWindowToken());
		}
		MobclickAgent.onEvent(this, "login");
		// The reply is delivered to onUpdate with what == 1.
		getTaskManager().login(username, password, 0L,
				Utilities.model(), Utilities.sdk(), Utilities.getIMEI(this),
				Utilities.formatNow(null));
	}

	/**
	 * Builds one account row from the typed credentials and mLoginResult. Visitors get no remember
	 * flag, so autoLogin and updateWidget will not restore their password. If an IM account
	 * already exists for the name, its token and id are copied in so this write keeps them.
	 */
	private void onLoginSucceed() {
		L.d(this, "onLoginSucceed");
		Account account = getAccountManager().getIMAccount(mAccountName);
		ContentValues cv = new ContentValues();
		cv.put("account_name", mAccountName);
		cv.put("account_password", mAccountPassword);
		if (!isVisitor()) {
			cv.put("remember", 1);
		}
		final DataSource dataSource = getDataSource();

		cv.put("user_name", mLoginResult.getName());
		cv.put("user_type", mLoginResult.getType());
		cv.put("city_name", mLoginResult.getCityName());
		cv.put("tel", mLoginResult.getTel());
		cv.put("is_open_secure",
				mLoginResult.getIs_open_secure());
		cv.put("is_open_phone", mLoginResult.getIs_open_phone());
		cv.put("is_need_dentify",
				mLoginResult.getIs_need_dentify());
		if (account != null) {
			cv.put("im_token", account.getimAccessToken());
			cv.put("im_id", account.getimId());
		}
		cv.put("xxt_access_token",
				mLoginResult.getAccessToken());
		cv.put("flag_is_default", 1);
		cv.put("last_login_date", System.currentTimeMillis());
		cv.put("grade", mLoginResult.getGrade());
		cv.put("school", mLoginResult.getSchool());

		// Both ids stay empty for a visitor (type 0). For a parent, user_id is the first child's
		// id and the IM id is the account name. For a teacher, both are the teacher's own id.
		String userid = "";
		String userid_forIM = "";
		// 3: parent, 1: teacher
		if (mLoginResult.getType() == 3) {
			// isAllowLogin has already rejected parents with an empty class list, so a first entry
			// exists here.
			ParentClass firstPc = ArrayUtils.first(mLoginResult
					.getParentClassList());
			cv.put("current_class_id", firstPc.getClassId());
			cv.put("current_class_name", firstPc.getClassName());
			cv.put("user_id", firstPc.getChildId());
			userid = String.valueOf(firstPc.getChildId());
			userid_forIM = mAccountName;
			dataSource.insertParentClass(mAccountName,
					mLoginResult.getParentClassList());
		} else if (mLoginResult.getType() == 1) {
			cv.put("current_class_id", mLoginResult.getClassId());
			cv.put("current_class_name",
					mLoginResult.getClassName());
			cv.put("user_id", mLoginResult.getId());

			userid = String.valueOf(mLoginResult.getId());
			userid_forIM = String.valueOf(mLoginResult.getId());
		}

		// Clearing first means the new row, with flag_is_default 1, is the only default account.
		dataSource.clearDefaultAccount();
		dataSource.addAccount(cv);
		getAccountManager().sync(false);

		// The notice and secure counters are created with zero or empty values only when absent
		// for this user id, so re-logging in does not reset existing counts.
		mUserNoticeCount = mDataSource.getUserNoticeCount(userid);
		if (mUserNoticeCount == null) {
			mUserNoticeCount = new UserNoticeCount();
			mUserNoticeCount.setAccountname(userid);
			mUserNoticeCount.setMsg_notice_bgdx_count(String.valueOf(0));
			mUserNoticeCount.setMsg_notice_jshd_count(String.valueOf(0));
			mUserNoticeCount.setMsg_content("");
			mUserNoticeCount.setMsg_type("");
			mDataSource.insertUserNoticeCount(mUserNoticeCount);
		}

		mUserSecureCount = mDataSource.getUserSecureCount(userid);
		if (mUserSecureCount == null) {
			mUserSecureCount = new UserSecureCount();
			mUserSecureCount.setAccountname(userid);
			mUserSecureCount.setMobile("");
			mUserSecureCount.setTitle("");
			mUserSecureCount.setMsg_notice_count(String.valueOf(0));
			mUserSecureCount.setMessage("");
			mUserSecureCount.setNotify_content("");
			mDataSource.insertUserSecureCount(mUserSecureCount);
		}

		getTaskManager().loginIClass(userid_forIM);

	}

	private UserNoticeCount mUserNoticeCount;

	private UserSecureCount mUserSecureCount;

	private String GetNowDateWithHours() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(dt);

	}

	private void sendToMainActivity() {
		// is_need_dentify 0 opens the main screen; any other value opens the identify screen.
		// finish() removes the login screen from the back stack.
		if (mLoginResult.getIs_need_dentify() == 0) {
			startActivity(new Intent(this, NewMainActivity.class));
		} else {
			startActivity(new Intent(this, NewDentifyLoginActivity.class));
		}
		finish();
	}

	private void loginIm(final String name, final String userName,
			final int userType) {
		// Deferred until the chat service is connected. A RemoteException is only printed.
		SchoolApp.getInstance().callWhenServiceConnected(new Runnable() {
			@Override
			public void run() {
				try {
					SchoolApp.getInstance().getChatService()
							.login(name, userName, userType);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loginFailed(BaseData data) {
		L.e(this, "loginFailed");
		// The dialog is dismissed before handing the failure to onRequestFail.
		dismissDialog(LoginingDialog.class);
		onRequestFail(data);
	}

	/**
	 * Teachers (1) need a non-zero class id and parents (3) at least one child class; any other
	 * type is refused. Each refusal shows its own toast, so callers only dismiss the dialog.
	 */
	private boolean isAllowLogin() {
		boolean allowLogin = true;
		int userType = mLoginResult.getType();
		if (userType == 1) {
			if (mLoginResult.getClassId() == 0) {
				allowLogin = false;
				UIUtilities.showToast(LoginActivity.this,
						R.string.teahcer_has_no_class);
			}
		} else if (userType == 3) {
			if (mLoginResult.getParentClassList() == null
					|| mLoginResult.getParentClassList().size() == 0) {
				allowLogin = false;
				UIUtilities.showToast(LoginActivity.this,
						R.string.parent_has_no_child);
			}
		} else {
			allowLogin = false;
			UIUtilities.showToast(LoginActivity.this,
					R.string.user_has_no_type);
		}
		return allowLogin;
	}

	private LoginResult imLoginResult;

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// 1: login, 78: chat server login, 79: group list, 76: lottery
		if (what == 1) {
			if (successed) {
				mLoginResult = (com.ralsarex.mobile72.yn.data.LoginResult) result;

				// Type 0 marks a visitor.
				if (mLoginResult.getType() == 0) {
					setIsVisitor(true);
				} else {
					setIsVisitor(false);
				}
				// Short-circuit: visitors skip isAllowLogin, so they are never refused for lacking
				// a class.
				if (isVisitor() || isAllowLogin()) {
					onLoginSucceed();
				} else {
					dismissDialog(LoginingDialog.class);
				}
			} else {
				loginFailed(result);
			}
		} else if (what == 78) {
			// A successful result only counts when it is a chat LoginResult with a non-blank
			// token. A blank token shows a toast and ends the flow.
			if (successed && result instanceof LoginResult) {
				imLoginResult = (LoginResult) result;
				if (imLoginResult.token != null
						&& !imLoginResult.token.trim().equals("")) {
					final DataSource dataSource = getDataSource();
					ContentValues cv = new ContentValues();
					cv.put("account_name", mAccountName);
					cv.put("account_password", mAccountPassword);
					if (!isVisitor()) {
						// This rewrites the account row written in onLoginSucceed, now carrying
						// the chat token and id, and syncs with true rather than false.
						cv.put("remember", 1);
					}
					cv.put("tel", mLoginResult.getTel());
					cv.put("user_name", mLoginResult.getName());
					cv.put("im_token", imLoginResult.token);
					cv.put("im_id", Long.valueOf(imLoginResult.shequUser.id));
					cv.put("user_type", mLoginResult.getType());
					cv.put("is_open_secure",
							mLoginResult.getIs_open_secure());
					cv.put("is_open_phone",
							mLoginResult.getIs_open_phone());
					cv.put("is_need_dentify",
							mLoginResult.getIs_need_dentify());
					cv.put("xxt_access_token",
							mLoginResult.getAccessToken());
					cv.put("flag_is_default", 1);
					cv.put("last_login_date",
							System.currentTimeMillis());

					if (mLoginResult.getType() == 3) {
						ParentClass firstPc = ArrayUtils.first(mLoginResult
								.getParentClassList());
						cv.put("current_class_id",
								firstPc.getClassId());
						cv.put("current_class_name",
								firstPc.getClassName());
						cv.put("user_id",
								firstPc.getChildId());
						dataSource.insertParentClass(mAccountName,
								mLoginResult.getParentClassList());
					} else if (mLoginResult.getType() == 1) {
						cv.put("current_class_id",
								mLoginResult.getClassId());
						cv.put("current_class_name",
								mLoginResult.getClassName());
						cv.put("user_id",
								mLoginResult.getId());
					}

					dataSource.clearDefaultAccount();
					dataSource.addAccount(cv);
					getAccountManager().sync(true);

					ChatNotifyUtils.setDefaultSettings(this, mAccountName);
					FileUtil.saveUser(null, getFilesDir() + "/user");
					// The reply arrives as what == 79.
					getTaskManager().getGroupList("", String.valueOf(0), "");
				} else {
					UIUtilities.showToast(this, "该账号在聊天服务器不存在，请切换其他账号");
					dismissDialog(LoginingDialog.class);
				}
			} else if (!successed) {
				loginFailed(result);
			}
		} else if (what == 79) {
			// Contacts are stored under the typed account name before leaving the screen. The chat
			// login then reads imLoginResult, so a code 78 result must have been handled first.
			if (result instanceof CommonRet) {
				CommonRet<List<ClazzWorkContactGroup>> cwcgs = (CommonRet<List<ClazzWorkContactGroup>>) result;
				mDataSource.insertContact(mAccountName, cwcgs.list);
				sendToMainActivity();
				loginIm(imLoginResult.token, "", 1);
				dismissDialog(LoginingDialog.class);
			} else if (!successed) {
				loginFailed(result);
			}
		} else if (what == 76) {
			if (!successed) {
				onRequestFail(result);
			} else {
				// On success the result description is shown as a toast, then the lottery screen
				// opens and this one finishes.
				LotteryResult lotteryresult = (LotteryResult) result;
				UIUtilities.showToast(this, lotteryresult.getDesc());
				LotteryActivity.start(this, 0);
				finish();
			}
		}
	}

	/**
	 * Reuses the recycled row view when given one. The delete listener is rebound on every call,
	 * so a recycled row always deletes the account it currently shows.
	 */
	private IGetView mGetView = new IGetView() {

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(LoginActivity.this).inflate(
						R.layout.account_item, parent, false);
			}
			final Account account = (Account) mAdapter.getItem(position);
			TextView nameView = (TextView) view.findViewById(R.id.account_name);
			nameView.setText(account.getAccountName());
			View delView = view.findViewById(R.id.delete_account);
			delView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteAccount(account.getAccountName());
				}
			});
			return view;
		}
	};
	String from = "";

	@Override
	public void onBackPressed() {
		// Finishes the screen directly rather than going through the default back handling.
		finish();
	}

	public static class LoginingDialog extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.logining);
		}

		@Override
		protected void onCancel() {
			// Cancelling the progress dialog calls stopAll on the task manager.
			mTaskManager.stopAll();
		}
	}
}
