/*
 * Settings screen that wires each row of its layout to one action: avatar source picker, about
 * dialog, version check, password change, cache wipe, logout and feedback. Cache wiping runs on an
 * AsyncTask kept in mclearCacheTask, so only one wipe runs at a time, and onDestroy cancels one
 * that has not finished. The version check is asynchronous: checkUpdate hands the request to the
 * inherited task manager, and the answer comes back through onUpdate, which picks a forced dialog,
 * an optional dialog or a toast. Logout clears local account data and finishes both this screen
 * and the main activity through its static instance.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.VersionInfo;
import com.ralsarex.mobile72.yn.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewSetActivity extends SchoolActivity {
	/**
	 * Set in onCreate to the most recently created instance; this class never resets it.
	 */
	public static NewSetActivity instance;
	/**
	 * Null until the first wipe; after that it holds the current or last task, which clearCache
	 * and onDestroy check by status.
	 */
	private clearCacheTask mclearCacheTask;
	/**
	 * Application singleton captured at construction; used to stop the app when a forced update is
	 * refused.
	 */
	protected SchoolApp mSchoolApp = SchoolApp.getInstance();
	private LinearLayout layoutUserAvatar;
	private LinearLayout layoutRegardApp;
	private LinearLayout layoutNewVersion;
	private LinearLayout layoutUpdatePwd;
	private LinearLayout layoutWipeCache;
	private LinearLayout layoutExitLogin;
	private LinearLayout layoutFeedBack;
	private ImageView set_iv;
	private TextView title_tv;
	private ImageView back_iv;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_set);
        instance = this;
        // Must follow setContentView, because initTopTitle looks up the title-bar views in this
        // layout.
        initTopTitle();
        layoutUserAvatar = (LinearLayout)findViewById(R.id.layout_user_avatar);
        layoutRegardApp = (LinearLayout)findViewById(R.id.layout_regard_app);
        layoutNewVersion = (LinearLayout)findViewById(R.id.layout_new_version);
        layoutUpdatePwd = (LinearLayout)findViewById(R.id.layout_update_pwd);
        layoutWipeCache = (LinearLayout)findViewById(R.id.layout_wipe_cache);
        layoutExitLogin = (LinearLayout)findViewById(R.id.layout_exit_login);
        layoutFeedBack = (LinearLayout)findViewById(R.id.layout_feed_back);
        
        // Each row listener only dispatches to a private method or starts an activity; the work is
        // done below.
        layoutUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendToAvatarSettingActivity();
			}
        });
        
        layoutRegardApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAbout();				
			}
		});
        
        layoutNewVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
        
        layoutUpdatePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendToChangePwdActivity();				
			}
		});
        
        layoutWipeCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearCache();				
			}
		});
        
        layoutExitLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogLogout();				
			}
		});
        
        layoutFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(NewSetActivity.this, NewFeedbackActivity.class));	
			}
		});
	
	}
		
	@Override
	public void onDestroy() {
		// A PENDING or RUNNING task is cancelled with interruption, and AsyncTask then skips
		// onPostExecute, so no toast is shown for a destroyed screen; a FINISHED task is left
		// alone.
		if (mclearCacheTask != null && mclearCacheTask.getStatus() != AsyncTask.Status.FINISHED) {
			mclearCacheTask.cancel(true);		
		}
        super.onDestroy();
    }

	private void initTopTitle(){
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button) );
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("个人设置");
		set_iv.setVisibility(View.GONE);
		// The back arrow just closes this screen; the right-hand button is hidden above, so only
		// back is active.
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		set_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void sendToAvatarSettingActivity() {
		showChoseImageDialog();	
	}
	
    /**
     * Builds a list dialog from the takePhoto_method string array; the tapped index becomes the
     * "type" extra of an implicit intent for the avatar photo action.
     */
    private void showChoseImageDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_list_item_1, getResources().getStringArray(
                        R.array.takePhoto_method));

       AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.takePhoto)
                .setAdapter(adapter, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.ralsarex.mobile72.yn.photo.avatar");
                        intent.putExtra("type", which);
                        // Indexes 0 and 1 both start the picker with request code 2, e.g. tapping
                        // the second entry sends type=1; any other index starts nothing.
                        switch (which) {
                            case 0:
                                startActivityForResult(intent, 2);
                                break;
                            case 1:
                            	startActivityForResult(intent, 2);
                                break;
                            default:
                                break;
                        }

                    }
                });
        builder.create().show();
	}

	/**
	 * Reads the installed versionName from PackageManager; if the package lookup fails, the name
	 * stays empty and the dialog is still shown.
	 */
	private void dialogAbout() {
        String versionName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String msg = "移动人人通客户端" + " v" + versionName;
        CustomDialog alert = new CustomDialog(this);
        alert.setTitle(R.string.about).setMessage(msg).setPositiveButton(
                R.string.ok, null).show();		
	}
	
    /**
     * The toast appears at once because the result arrives later through onUpdate; the request
     * carries the client info from Utilities.getClientInfo.
     */
    private void checkUpdate() {
        UIUtilities.showToast(this, R.string.verisonupdate_now);
        mTaskManager.checkVersionInfo(Utilities.getClientInfo(this));
	}

	private void sendToChangePwdActivity() {
		Intent intent = new Intent(NewSetActivity.this, ChangePasswordActivity.class);
		startActivity(intent);
	}
	
    private void clearCache() {
        // A new wipe starts only when none exists or the last one finished; a tap while one is
        // pending or running is ignored without a toast.
        if (mclearCacheTask == null
                || mclearCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
            UIUtilities.showToast(this, R.string.clearcache_now);
            // An AsyncTask instance can run only once, so each wipe needs a new object.
            mclearCacheTask = new clearCacheTask();
            mclearCacheTask.execute();
        }
    }
	
    /**
     * Non-static inner class, so it reads the activity's mDataSource and mAccountManager directly.
     */
    private class clearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Steps run in this order on the worker thread: the current account's stored data, the
            // account table, the SMS count cache for the same account name, then the image
            // loader's memory and disk caches.
            mDataSource.deleteDataByAccountName(mAccountManager.getAccount()
                    .getAccountName());
            mDataSource.clearAccountTable();
            SmsCountUtils.getinstance(getApplicationContext()).clearCache(
                    mAccountManager.getAccount().getAccountName());
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once the background work returns; not reached if the task was
            // cancelled.
            UIUtilities.showToast(NewSetActivity.this,
                    R.string.clearcache_finished);
        }
    }
    
    /**
     * Confirmation dialog; the cancel button has no listener, so declining changes nothing.
     */
    private void dialogLogout() {
        new CustomDialog(this).setTitle(R.string.logout).setMessage(R.string.be_sure_logout).setPositiveButton(
                R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Precondition: NewMainActivity.instance must be set, because it is
                        // dereferenced without a check after the account, app and alarm state has
                        // already been cleared.
                        mDataSource.clearAccountTable();
                        SchoolApp.getInstance().logout(NewSetActivity.this);// 清除学校APP信息
                        AppNewMsgAlarm.stopAlarm(NewSetActivity.this);// 停止首页消息提醒
                        dialog.dismiss();
                        finish();
                        NewMainActivity.instance.finish();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
    
    @Override
    public void onUpdate(int what, BaseData date, boolean successed) {
        // 54: version check task
        if (what == 54) {
            if (successed) {
                onCheckUpdateSuccessed(date);
            } else {
                onRequestFail(date);
            }
        }
    }

    private void onCheckUpdateSuccessed(BaseData data) {
        // The cast requires the version task to deliver a VersionInfo; any other type throws
        // ClassCastException.
        final VersionInfo vi = (VersionInfo) data;
        // Three outcomes: no update gives a toast; a forced update gives a dialog that cannot be
        // cancelled; an optional one gives a dialog with a cancel button.
        if (vi.isUpdate()) {
            // With setCancelable(false) the back key cannot dismiss this dialog, so the user must
            // either open the download URL or stop the app through mSchoolApp.stopself.
            if (vi.isForce()) {
            	//强行更新
            	
                new CustomDialog(this)
                        .setTitle(R.string.verisonupdate)
                        .setCancelable(false)
                        .setMessage(
                                new StringBuilder(
                                        getResources().getString(
                                                R.string.verisonupdate_force))
                                        .append("\n\t")
                                        .append(vi.getDescription())
                                        .toString())
                        .setPositiveButton(R.string.verisonupdate_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        update(vi.getUrl());
                                    }
                                }).setNegativeButton(R.string.verisonupdate_exit,new DialogInterface.OnClickListener() {

                              	@Override
                              	public void onClick(DialogInterface dialog, int which) {

                              		mSchoolApp.stopself(NewSetActivity.this);
                              			
                              	}
                              }).show();
            } else {
                // The message is the "wanted" string, a newline and tab, then the server's
                // description text.
                new CustomDialog(this)
                        .setTitle(R.string.verisonupdate)
                        .setMessage(
                                new StringBuilder(
                                        getResources().getString(
                                                R.string.verisonupdate_wanted))
                                        .append("\n\t")
                                        .append(vi.getDescription())
                                        .toString())
                        .setPositiveButton(R.string.verisonupdate_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        update(vi.getUrl());
                                    }

                                }).setNegativeButton(R.string.cancel, null)
                        .show();

            }
        } else {
            UIUtilities.showToast(this,
                    R.string.verisonupdate_versionisnewset);
        }

    }

    /**
     * Opens the URL with an ACTION_VIEW intent and returns 0; a null or unhandled URL makes parse
     * or startActivity throw, which shows an error toast and returns -1. The callers here ignore
     * the result.
     */
    private int update(String url) {
        int err = -1;
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            err = 0;
        } catch (Exception e) {
            UIUtilities.showToast(this, R.string.verisonupdate_urlerror);
        }

        return err;
    }
	
}
