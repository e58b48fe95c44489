package com.ralsarex.mobile72.yn.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.ralsarex.mobile72.yn.AccountManager;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.SkinManageActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.exceptions.NetworkNotAvaiableException;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;
import com.ralsarex.mobile72.yn.exceptions.ServerException;
import com.ralsarex.mobile72.yn.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.yn.task.TaskManager;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

/**
 * Base screen: hands out the app-wide task manager, account manager and data source, receives
 * task results between onStart and onStop, shows dialog fragments by class and reports failed
 * requests. It sets no content view, so subclasses may still request window features after
 * super.onCreate.
 */
public class BaseActivity extends FragmentActivity implements TaskManager.DataUpdateListener {

	protected SchoolApp mApp = SchoolApp.getInstance();

	protected TaskManager mTaskManager = mApp.getTaskManager();

	protected DataSource mDataSource = mApp.getDataSource();

	protected AccountManager mAccountManager = mApp.getAccountManager();

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}

	@Override
	protected void onStart() {
		// Task results arrive only between onStart and onStop.
		mTaskManager.registerDataListener(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		mTaskManager.unregisterDataListener(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bars take the skin chosen in SkinManageActivity.
		SkinManageActivity.applySkin(this);
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public DataSource getDataSource() {
		return mDataSource;
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
	}

	/**
	 * Tells the user why a request failed; an expired token goes to onTokenExpires. Failure data
	 * is always a RemoteErrorData.
	 */
	protected void onRequestFail(BaseData data) {
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		if (exception instanceof NetworkNotAvaiableException) {
			UIUtilities.showToast(this, R.string.network_not_avaiable);
		} else if (exception instanceof ServerException) {
			L.e(this, exception);
			UIUtilities.showToast(this, R.string.server_error);
		} else if (exception instanceof SchoolException) {
			UIUtilities.showToast(this, ((SchoolException) exception).getDesc());
		} else if (exception instanceof TokenExpiresException) {
			onTokenExpires();
		}
	}

	/**
	 * Nothing here; SchoolActivity sends the user back to the login screen.
	 */
	public void onTokenExpires() {
	}

	public boolean isNetworkAvailable() {
		return mApp.isNetworkAvailable();
	}

	public void hideKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public <T extends DialogFragment> T showDialog(Class<T> clss) {
		return showDialog(clss, null);
	}

	/**
	 * Shows a new dialog fragment of the given class, tagged with the class name.
	 */
	public <T extends DialogFragment> T showDialog(Class<T> clss, Bundle args) {
		T dialog = newDialog(clss, args);
		dialog.show(getSupportFragmentManager(), clss.getName());
		return dialog;
	}

	/**
	 * Like showDialog, but also works after the state has been saved.
	 */
	public <T extends DialogFragment> T showDialogAllowingStateLoss(Class<T> clss, Bundle args) {
		T dialog = newDialog(clss, args);
		getSupportFragmentManager().beginTransaction().add(dialog, clss.getName())
				.commitAllowingStateLoss();
		return dialog;
	}

	/**
	 * Dismisses the dialog of the given class, if one is shown.
	 */
	public <T extends DialogFragment> void dismissDialog(Class<T> clss) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(clss.getName());
		if (f instanceof DialogFragment) {
			((DialogFragment) f).dismissAllowingStateLoss();
		}
	}

	private static <T extends DialogFragment> T newDialog(Class<T> clss, Bundle args) {
		T dialog;
		try {
			dialog = clss.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create " + clss.getName(), e);
		}
		if (args != null) {
			dialog.setArguments(args);
		}
		return dialog;
	}
}
