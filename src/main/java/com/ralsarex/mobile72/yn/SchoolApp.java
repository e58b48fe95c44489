package com.ralsarex.mobile72.yn;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.im.service.ChatService;
import com.ralsarex.mobile72.yn.im.service.IChatService;
import com.ralsarex.mobile72.yn.task.TaskManager;
import com.ralsarex.mobile72.yn.utils.L;
import com.telnenix.android.school.DESPlus72;
import com.telnenix.android.school.SchoolApi;
import com.telnenix.android.school.ext.SchoolApiExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: owns the app-wide task manager, account manager and local store, the image
 * loaders, the news API client, and the connection to the IM service.
 */
public class SchoolApp extends Application {

	/** DES key shared with the school server (the placeholder the code gives). */
	private static final String SECRET_KEY = "DES_KEY_PLACEHOLDER";

	/** Origin sent with every main-API call (Android client). */
	private static final String ORIGIN = "a01";

	/** Class of the watch module's push service (com.dallatro, declared in the manifest). */
	private static final String SECURE_SERVICE_CLASS = "com.dallatro.Service.MessageService";

	private static SchoolApp sInstance;

	/** News and topic API (SchoolApiExt); null if it could not be built. */
	public static SchoolApiExt mXxtApisExt;

	/** Broadcast action the watch module's MessageService listens to for pushes. */
	public final String msgFlag = "com.dallatro.msg";

	public boolean mIsSecureServiceStarted;

	/** Banner autoplay: isRun while the banner screen shows, isDown while it is touched. */
	public boolean isRun, isDown;

	public ImageLoader imageLoader, imageLoader_group;

	private DataSource mDataSource;

	private AccountManager mAccountManager;

	private TaskManager mTaskManager;

	private boolean mIsCwap;

	private IChatService mChatService;

	private boolean mImBound;

	private final List<Runnable> mOnServiceConnected = new ArrayList<Runnable>();

	public static SchoolApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mDataSource = new DataSource(this);
		mAccountManager = new AccountManager(mDataSource);
		mTaskManager = new TaskManager();

		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(this)
					.defaultDisplayImageOptions(getOptions(R.drawable.avatar_default))
					.build());
		}
		imageLoader_group = imageLoader;

		try {
			mXxtApisExt = new SchoolApiExt(this, new SchoolApi.Config() {
				public boolean isDebugable() {
					return false;
				}

				public String getHost() {
					return ServerSettings.schoolApiHost();
				}

				public String getSecretKey() {
					return SECRET_KEY;
				}

				public String getOrigin() {
					return ORIGIN;
				}

				public String getAccessToken() {
					Account account = mAccountManager.getAccount();
					return account == null ? null : account.getXxtAccessToken();
				}
			});
		} catch (Exception e) {
			L.e(this, e);
		}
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

	/**
	 * Display options that show the given picture while loading, for an empty address and on
	 * failure; pictures are cached in memory and on disc.
	 */
	public DisplayImageOptions getOptions(int stubRes) {
		return new DisplayImageOptions.Builder().showStubImage(stubRes)
				.showImageForEmptyUri(stubRes).showImageOnFail(stubRes)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * DES (the key shared with the school server) of a password, as lowercase hex.
	 */
	public String encrypt(String str) throws Exception {
		return new DESPlus72(SECRET_KEY).encrypt(str);
	}

	/**
	 * The community API token of the current account, or null when none is stored (the caller
	 * then signs in first).
	 */
	public String getSQAccessToken() {
		Account account = mAccountManager.getAccount();
		if (account == null || TextUtils.isEmpty(account.getSqAccessToken())) {
			return null;
		}
		return account.getSqAccessToken();
	}

	// ---- IM service ----

	private final ServiceConnection mImConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mChatService = IChatService.Stub.asInterface(service);
			if (mChatService == null) {
				return;
			}
			List<Runnable> pending;
			synchronized (mOnServiceConnected) {
				pending = new ArrayList<Runnable>(mOnServiceConnected);
				mOnServiceConnected.clear();
			}
			for (Runnable r : pending) {
				r.run();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mChatService = null;
		}
	};

	/** The IM service, or null until it is connected. */
	public IChatService getChatService() {
		return mChatService;
	}

	/**
	 * Starts the IM service and binds to it, unless that is already done.
	 */
	public void startImServiceIfNeed() {
		if (mImBound) {
			return;
		}
		Intent intent = new Intent(this, ChatService.class);
		startService(intent);
		mImBound = bindService(intent, mImConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs r at once when the IM service is connected, otherwise as soon as it connects.
	 */
	public void callWhenServiceConnected(Runnable r) {
		if (mChatService != null) {
			r.run();
			return;
		}
		synchronized (mOnServiceConnected) {
			mOnServiceConnected.add(r);
		}
		startImServiceIfNeed();
	}

	private void stopImService() {
		if (mChatService != null) {
			try {
				mChatService.logout();
			} catch (RemoteException e) {
				L.e(this, e);
			}
		}
		if (mImBound) {
			unbindService(mImConnection);
			mImBound = false;
		}
		mChatService = null;
		synchronized (mOnServiceConnected) {
			mOnServiceConnected.clear();
		}
		stopService(new Intent(this, ChatService.class));
	}

	// ---- watch pushes ----

	/**
	 * Starts the watch module's MessageService once and hands it the push of count (its
	 * notify_content): with the start intent, as the service is created later and registers its
	 * receiver only then, and through the broadcast that service listens to once it runs.
	 */
	public void startSecureServiceIfNeed(UserSecureCount count) {
		boolean hasPush = count != null && !TextUtils.isEmpty(count.getNotify_content());
		if (!mIsSecureServiceStarted) {
			Intent service = new Intent();
			service.setClassName(this, SECURE_SERVICE_CLASS);
			if (hasPush) {
				service.putExtra("msg", count.getNotify_content());
			}
			mIsSecureServiceStarted = startService(service) != null;
			return;
		}
		if (!hasPush) {
			return;
		}
		Intent push = new Intent(msgFlag);
		push.putExtra("msg", count.getNotify_content());
		sendBroadcast(push);
	}

	private void stopSecureService() {
		if (mIsSecureServiceStarted) {
			Intent service = new Intent();
			service.setClassName(this, SECURE_SERVICE_CLASS);
			stopService(service);
			mIsSecureServiceStarted = false;
		}
	}

	// ---- session ----

	/**
	 * Ends the session: signs out of IM, stops the watch pushes, clears the current account and
	 * opens the login screen in a fresh task. Callers delete stored accounts and close their
	 * screens themselves.
	 */
	public void logout(SchoolActivity activity) {
		stopImService();
		stopSecureService();
		mDataSource.clearDefaultAccount();
		mAccountManager.sync(false);
		SchoolActivity.setIsVisitor(false);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Leaves the app (a forced update was refused): stops the services and closes every screen
	 * of the task.
	 */
	public void stopself(SchoolActivity activity) {
		stopImService();
		stopSecureService();
		activity.finishAffinity();
	}

	// ---- storage ----

	public boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Where downloads and saved pictures go (created on demand). */
	public File getWorkspaceDownload() {
		return getWorkspace("download");
	}

	/** Where received voice messages go (created on demand). */
	public File getWorkspaceVoice() {
		return getWorkspace("voice");
	}

	private File getWorkspace(String name) {
		File root = isSDCardAvailable() ? new File(Environment.getExternalStorageDirectory(), "xxt_yn")
				: getFilesDir();
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	// ---- network ----

	public NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the connection goes through the operator's WAP proxy (cleared off Wi-Fi). */
	public void setIsCwap(boolean isCwap) {
		mIsCwap = isCwap;
	}
}
