/*
 * Base fragment that hands activity-style calls to its hosting SchoolActivity and exposes the
 * app-wide task manager, account manager and data source. It listens to TaskManager data updates
 * only between onStart and onStop. Failed requests are sent to a toast or handler based on the
 * exception type. startActivity_sq guards a launch behind community login: with no stored token or
 * saved user file, it runs OAuthTask, then GetUserInfoTask, saves the user, and only then starts
 * the intent. Both tasks are cancelled in onDestroy.
 */
package com.ralsarex.mobile72.yn.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.AccountManager;
import com.ralsarex.mobile72.yn.Consts;
import com.ralsarex.mobile72.yn.ISchoolComponent;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.data.shequ.AccessToken;
import com.ralsarex.mobile72.yn.data.shequ.User;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;
import com.ralsarex.mobile72.yn.exceptions.ServerException;
import com.ralsarex.mobile72.yn.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.yn.fragment.dialog.SchoolDialogFragment;
import com.ralsarex.mobile72.yn.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.yn.task.TaskManager;
import com.ralsarex.mobile72.yn.task.network.RequestUtils;
import com.ralsarex.mobile72.yn.task.shequ.GetUserInfoTask;
import com.ralsarex.mobile72.yn.task.shequ.OAuthTask;
import com.ralsarex.mobile72.yn.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class SchoolFragment extends
		android.support.v4.app.Fragment implements ISchoolComponent, TaskManager.DataUpdateListener, Consts.DATA_TYPE {
	
	/**
	 * Request code used by startActivity, startActivity_sq and the login path; results reach
	 * onActivityResult, which forwards them to the activity.
	 */
	public static final int REQUEST_FIRST_USER = 1;
	
	public static final int RESULT_TOKEN_EXPIRES = 2;
	
	/**
	 * These four fields are read once from the application singleton when the fragment is
	 * constructed.
	 */
	protected SchoolApp mSchoolApp = SchoolApp.getInstance();

	protected TaskManager mTaskManager = mSchoolApp.getTaskManager();
	
	protected AccountManager mAccountManager = mSchoolApp.getAccountManager();
	
	protected DataSource mDataSource = mSchoolApp.getDataSource();
	
	protected int theme = -1;
	
	/**
	 * Kept in a field so onDestroy can cancel it; stays null until a login succeeds.
	 */
	private GetUserInfoTask getUserInfo;
	
	public DataSource getDataSource() {
		return mDataSource;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		L.d(this, "onActivityCreated() called");
	}
	

	@Override
	public void onStart() {
		// Registering here and unregistering in onStop means onUpdate only receives updates while
		// the fragment is started.
		mTaskManager.registerDataListener(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		mTaskManager.unregisterDataListener(this);
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		L.d(this, "onCreate() called");
	}

	@Override
	public void onResume() {
		super.onResume();
		L.d(this, "onResume() called");
	}

	@Override
	public void onPause() {
		super.onPause();
		L.d(this, "onPause() called");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.d(this, "onDestroy() called");
		// Either field is still null if its task was never created.
		CleanUtil.cancelTask(mOAuthTask);
		CleanUtil.cancelTask(getUserInfo);
	}

	@Override
	public void startActivity(Intent intent) {
		// Launches go through the host activity with REQUEST_FIRST_USER instead of the fragment's
		// own request-code handling.
		getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
	}
	
	public void startActivity_sq(Intent intent){
		// Same path that onLoginSucced writes to after fetching user info.
		User mUser = FileUtil.loadUser(getSchoolActivity().getFilesDir() + "/user");
		// Both a token and a saved user are required; otherwise the login chain starts the intent
		// only after both tasks succeed.
		if(SchoolApp.getInstance().getSQAccessToken() != null && mUser != null){
			getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
		}else{
			doLogin(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		getSchoolActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * The cast assumes a RemoteErrorData. Checks run in order, so the first matching branch wins,
	 * and exceptions of none of these types produce no feedback.
	 */
	protected void onRequestFail(BaseData data) {
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		if (exception instanceof NetworkNotAvaiableException) {
			UIUtilities
					.showToast(getSchoolActivity(), R.string.network_not_avaiable);
		} else if (exception instanceof ServerException) {
			onServerException((ServerException) exception);
		} else if (exception instanceof SchoolException) {
			onSchoolException((SchoolException) exception);
		} else if (exception instanceof TokenExpiresException) {
			onTokenExpires();
		}
	}
	
	protected void onServerException(ServerException e) {
		L.e(this, e);
		UIUtilities.showToast(getSchoolActivity(), R.string.server_error);
	}

	protected void onSchoolException(SchoolException e) {
		UIUtilities.showToast(getSchoolActivity(), e.getDesc());
	}

	protected <T extends SchoolDialogFragment> void dismissDialog(Class<T> clss) {
		getSchoolActivity().dismissDialog(clss);
	}

	protected View findViewById(int id) {
		return getView().findViewById(id);
	}
	
	protected View findViewByIdWithActivity(int id){
		return getSchoolActivity().findViewById(id);
	}
	
	protected void finish() {
		getSchoolActivity().finish();
	}
	
	public Context getApplicationContext() {
		return getSchoolActivity().getApplicationContext();
	}

	protected ComponentName getComponentName() {
		return getSchoolActivity().getComponentName();
	}

	protected ContentResolver getContentResolver() {
		return getSchoolActivity().getContentResolver();
	}

	protected Intent getIntent() {
		return getSchoolActivity().getIntent();
	}

	public LayoutInflater getLayoutInflater() {
		return getSchoolActivity().getLayoutInflater();
	}

	protected PackageManager getPackageManager() {
		return mSchoolApp.getPackageManager();
	}

	public FragmentManager getSupportFragmentManager() {
		
		// Returns null when not attached; the other delegates dereference getSchoolActivity
		// directly, so they need an attached activity.
		return getSchoolActivity() == null ? null : getSchoolActivity().getSupportFragmentManager();
	}

	protected Object getSystemService(String serviceName) {
		return getSchoolActivity().getSystemService(serviceName);
	}
	
	protected SchoolActivity getSchoolActivity(){
		return (SchoolActivity)getActivity();
	}

	protected void setIntent(Intent intent) {
		getSchoolActivity().setIntent(intent);
	}

	protected void setResult(int result) {
		getSchoolActivity().setResult(result);
	}
	
	protected <T extends DialogFragment> T showDialog(Class<T> clss) {
		return getSchoolActivity().showDialog(clss);
	}
	
	protected <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		return getSchoolActivity().showDialog(clss, args);
	}
	
	/**
	 * Returns null regardless; the activity shows the dialog itself.
	 */
	protected Dialog showDialog(int id) {
		getSchoolActivity().showDialog(id);
		return null;
	}
	
	protected void showDialog(int id, Bundle args) {
		getSchoolActivity().showDialog(id, args);
	}

	public void showToast(int resId) {
		UIUtilities.showToast(getSchoolActivity(), resId);
	}
	
	public void showToast(String message) {
		UIUtilities.showToast(getSchoolActivity(), message);
	}
	
	public void startManagingCursor(Cursor cursor){
		getSchoolActivity().startManagingCursor(cursor);
	}
	
	protected <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clss) {
		// Passes null as the dialog arguments.
		return getSchoolActivity().showDialogAllowingStateLoss(clss, null);
	}

	@Override
	public com.ralsarex.mobile72.yn.data.Account getAccount() {
		// isTeacher, isParent, getAccountName, doLogin and getUserId all go through here, so each
		// throws IllegalStateException when no account is signed in.
		Account account = mAccountManager.getAccount();
		if (account == null) {
			throw new IllegalStateException("account is null");
		}
		return account;
	}

	@Override
	public boolean isTeacher() {
		// Compares the stored user type with 1; isParent compares it with 3.
		return getAccount().getUserType() == 1;
	}

	@Override
	public boolean isParent() {
		return getAccount().getUserType() == 3;
	}
	
	@Override
	public boolean isVisitor() {
		return getSchoolActivity().isVisitor();
	}

	@Override
	public String getAccountName() {
		return getAccount().getAccountName();
	}

	@Override
	public void onTokenExpires() {
		getSchoolActivity().onTokenExpires();
	}
	
	/**
	 * No-op by default; subclasses override it to react to TaskManager updates while started.
	 */
	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
			
	}

	
	//社区相关 START
	private OAuthTask mOAuthTask;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the same result to the host activity's handler as well.
		getSchoolActivity().onActivityResult(requestCode, resultCode, data);
	}
	
	// 登陆账号
	private void doLogin(final Intent intent) {
		// Cancels an unfinished earlier login, so mOAuthTask always refers to the newest attempt.
		if (mOAuthTask != null
				&& mOAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
			mOAuthTask.cancel(true);
		}
		Account account = getAccount();
		// For example, account name "abc" gives user name "YN_abc".
		String userName = "YN_" + account.getAccountName();// 账号前加YN_
		String password = account.getAccountPassword();
		// The OAuth user type is fixed at 1, whatever the account's own user type is.
		int userType = 1;
		mOAuthTask = new OAuthTask(SheQuRequestUtils.createOAuthParams(userName,
				password, userType)) {
			@Override
			protected void onFailed(Exception e) {
				L.d(this, "chat service login is fail");
				L.e(this, e);
				// The activity may be gone by the time the task fails, so the toast is skipped
				// then.
				if(getSchoolActivity() != null){
					Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onSucceed(AccessToken result) {
				L.d(this, "chat service login is success");
				onLoginSucced(result, intent);
			}
		};
		mOAuthTask.execute();
	}
	
	private void onLoginSucced(AccessToken result, final Intent intent) {
		// The account manager is synced before the account is read and again after the new
		// community token is written into the data source.
		mAccountManager.sync(false);
		Account account = mAccountManager.getAccount();
		mDataSource.updateAccountSheQuAccessToken(account.getAccountName(),
				result.getAccessToken());
		mAccountManager.sync(false);
		//当登陆成功之后，就获取当前登陆用户的数据，在保存的本地
		getUserInfo = new GetUserInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET, RequestUtils.getUserInfo("")) {
			@Override
			protected void onFailed(Exception e) {
				L.e(this, "GetUserInfoTask is fail");
				L.e(this, e);
				Toast.makeText(getSchoolActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			protected void onSucceed(User result) {
				L.e(this, "GetUserInfoTask is success");
				// Saving to the path checked by startActivity_sq lets later calls skip login; only
				// then is the waiting intent launched.
				FileUtil.saveUser(result, getSchoolActivity().getFilesDir()+"/user");
				getSchoolActivity().startActivityForResult(intent, REQUEST_FIRST_USER);
			}
		};
		getUserInfo.execute();
	}
	
	public String getUserId() {
		// Teachers use their own user id. Anyone else uses the child id of the first parent-class
		// entry, so that array must not be empty. For example, a child id of 42 gives "42".
		return isTeacher() ? String.valueOf(getAccount().getUserId()) : String.valueOf(getAccount().getParentClass()[0].getChildId());
	}

	//社区相关 END
}
