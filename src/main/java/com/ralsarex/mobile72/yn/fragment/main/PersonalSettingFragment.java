/*
 * Builds the personal settings list and turns a tapped row into an action: opening another screen,
 * showing a confirm or choice dialog, or starting background work. The row table is chosen once in
 * onActivityCreated, parent or regular, and onItemClick dispatches on the row index, so each POS_
 * constant must equal its row's index in both tables. The update check is asynchronous:
 * checkUpdate sends the request, and the answer returns through onUpdate, which opens a forced or
 * optional update dialog. Cache clearing runs on an AsyncTask kept in a field, so a second one
 * cannot start while it runs and onDestroy can cancel it.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.ChangePasswordActivity;
import com.ralsarex.mobile72.yn.activity.ContactsActivity;
import com.ralsarex.mobile72.yn.activity.GuideActivity;
import com.ralsarex.mobile72.yn.activity.SkinManageActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.VersionInfo;
import com.ralsarex.mobile72.yn.lottery.LotteryActivity;
import com.ralsarex.mobile72.yn.lottery.LotteryMyActivity;
import com.ralsarex.mobile72.yn.utils.AppNewMsgAlarm;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.utils.Utilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人设置
 */
public class PersonalSettingFragment extends MainBaseFragment {

	/**
	 * Row indexes into ITEMS and PARENT_ITEMS; onItemClick compares the clicked position with
	 * these, so moving a table row means renumbering the matching constant.
	 */
	private static final int POS_CHANGE_PWD = 0;
	private static final int POS_LOGOUT = 1;
	private static final int POS_MESSAGE_ALTER = 2;

	private static final int POS_CHECK_UPDATE = 3;
	private static final int POS_ABOUT = 4;
    private static final int POS_AVATAR_SETTING  = 5;

    private static final int POS_CLEAR_CACHE = 6;
    private static final int POS_CHANGE_SKIN_FUNC = 7;
    private static final int POS_GUIDE = 8;
    private static final int POS_LOTTERY = 9;
    private static final int POS_MY_LOTTERY = 10;

    /**
     * 家长的个人设置多了'老师交流'
     */
    private static final int POS_PRAISE_TEACHER = 11;


	/**
	 * Each row pairs a label string resource with an icon drawable, in that order, and toList
	 * turns the pairs into adapter items. There are eleven rows (indexes 0 to 10), so
	 * POS_PRAISE_TEACHER can only be clicked when PARENT_ITEMS is loaded.
	 */
	private static final int[][] ITEMS =
	{
            { R.string.change_password, R.drawable.ic_change_pwd },
            { R.string.logout, R.drawable.ic_logout },
            { R.string.message_alter, R.drawable.ic_msg_alter },
            { R.string.check_update, R.drawable.ic_check_update },
            { R.string.about, R.drawable.ic_about },
            { R.string.avatar_setting, R.drawable.ic_avatar_setting },
            { R.string.clear_cache, R.drawable.ic_clear_cache },
            { R.string.change_skin_func, R.drawable.ic_skin },
            { R.string.guide,R.drawable.ic_help },
            { R.string.lottery_get,R.drawable.ic_lottery },
            { R.string.mylottery,R.drawable.ic_my_lottery }
	};

    /**
     * Same eleven rows as ITEMS in the same order, plus a twelfth at index 11; keeping the shared
     * prefix identical lets one switch serve both tables.
     */
    private static final int[][] PARENT_ITEMS =
            { { R.string.change_password, R.drawable.ic_change_pwd },
                    { R.string.logout, R.drawable.ic_logout },
                    { R.string.message_alter, R.drawable.ic_msg_alter },
                    { R.string.check_update, R.drawable.ic_check_update },
                    { R.string.about, R.drawable.ic_about },
                    { R.string.avatar_setting, R.drawable.ic_avatar_setting },
                    { R.string.clear_cache, R.drawable.ic_clear_cache },
                    { R.string.change_skin_func, R.drawable.ic_skin },
                    { R.string.guide,R.drawable.ic_help },
                    { R.string.lottery_get,R.drawable.ic_lottery },
                    { R.string.mylottery,R.drawable.ic_my_lottery },
                    { R.string.praise_teacher,R.drawable.ic_praise_teacher }
            };

	/**
	 * Last cache-clear task started; it is checked before another is started and cancelled in
	 * onDestroy if still running.
	 */
	private clearCacheTask mclearCacheTask;

	/**
	 * Alert frequency index for the current account. It preselects the choice in the alert dialog
	 * and is compared with the new pick, so nothing is written when the choice is unchanged.
	 */
	private int message_rate_type;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The list is loaded once per activity creation, so the parent or regular choice is not
        // re-evaluated while the fragment lives.
        if (isParent()) {
            getAdapter().loadItems(toList(PARENT_ITEMS));
        }else {
            getAdapter().loadItems(toList(ITEMS));
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position)
		{
		case POS_CHANGE_PWD:
			sendToChangePwdActivity();
			break;
		case POS_CHECK_UPDATE:
			checkUpdate();
			break;
		case POS_CLEAR_CACHE:
			clearCache();
			break;
		case POS_LOGOUT:
			dialogLogout();
			break;
		case POS_MESSAGE_ALTER:
			// Read fresh on every tap, before the dialog opens, so the dialog shows the stored
			// setting for the current account.
			message_rate_type = SmsCountUtils.getinstance(getApplicationContext()).getRateType(getAccountName());
			dialogMessageAlter();
			break;
		case POS_ABOUT:
			dialogAbout();
			break;
        case POS_GUIDE:
            startActivity(new Intent(getSchoolActivity(),GuideActivity.class));

            break;
            case POS_AVATAR_SETTING:
                sendToAvatarSettingActivity();
                break;
            case POS_CHANGE_SKIN_FUNC:
                changeSkinFunc();
                break;
            case POS_LOTTERY:
                LotteryActivity.start(getSchoolActivity(),1);
                break;
            case POS_MY_LOTTERY:
                startActivity(new Intent(getSchoolActivity(),LotteryMyActivity.class));
                break;
            // Reachable only when PARENT_ITEMS is loaded, because ITEMS ends at index 10.
            case POS_PRAISE_TEACHER:
                startActivity(ContactsActivity.getIntent(getSchoolActivity(), 2));
            default:
                break;
		}
	}

    /**
     * 点击关于
     */
	private void dialogAbout() {
		// If the package lookup fails, the version stays empty and the dialog shows the text
		// prefix and "v" with nothing after them.
		String msg = "";
		PackageManager pm = getSchoolActivity().getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getSchoolActivity().getPackageName(), 0);
			msg = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		msg = "移动人人通客户端 v" + msg;
		new CustomDialog(getSchoolActivity())
			.setTitle(R.string.about)
			.setMessage(msg)
			.setPositiveButton(R.string.ok, null)
			.show();
	}

    /**
     * Lists the photo methods from R.array.takePhoto_method. Picking index 0 or 1 sends the avatar
     * intent with the index as the "type" extra and request code 2; any other index does nothing.
     */
    private void showChoseImageDialog() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getSchoolActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.takePhoto_method));
        new AlertDialog.Builder(getSchoolActivity()).setTitle(R.string.takePhoto).setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("com.ralsarex.mobile72.yn.photo.avatar");
                intent.putExtra("type",which);
                switch (which) {
                    case 0:
                    case 1:
                        startActivityForResult(intent,2);
                        break;
                }
            }
        }).create().show();
    }

    private void sendToAvatarSettingActivity() {
        showChoseImageDialog();
    }

    private void sendToChangePwdActivity() {
        startActivity(new Intent(getSchoolActivity(), ChangePasswordActivity.class));
    }

    private void changeSkinFunc(){
        startActivity(new Intent(getSchoolActivity(), SkinManageActivity.class));
    }

    /**
     * Only sends the request; the result comes later through onUpdate, so the toast just signals
     * that the check has started.
     */
    private void checkUpdate() {
        UIUtilities.showToast(getSchoolActivity(), R.string.verisonupdate_now);
        mTaskManager.checkVersionInfo(Utilities.getClientInfo(getActivity()));
    }

    private void clearCache() {
        // A new task is created only when none exists or the last one has finished, because an
        // AsyncTask instance can run only once; a tap while one is running is silently ignored.
        if (mclearCacheTask == null
                || mclearCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
            UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_now);
            mclearCacheTask = new clearCacheTask();
            mclearCacheTask.execute();
        }
    }

    private class clearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            mDataSource.deleteDataByAccountName(getAccountName());
            SmsCountUtils.getinstance(getApplicationContext()).clearCache(getAccountName());
            ImageLoader.getInstance().clearMemoryCache();

            ImageLoader.getInstance().clearDiscCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground; a task cancelled in onDestroy skips this
            // step.
            UIUtilities.showToast(getSchoolActivity(), R.string.clearcache_finished);
        }

    }

    /**
     * 点击注销
     */
	private void dialogLogout() {
		new CustomDialog(getSchoolActivity())
			.setTitle(R.string.logout)
			.setMessage(R.string.be_sure_logout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSchoolApp.logout(getSchoolActivity());
                    dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/**
	 * Shows R.array.alarm as a single-choice list preselected with message_rate_type, which must
	 * be set before this is called. On OK, a changed choice is saved for the account; an unchanged
	 * one just closes the dialog.
	 */
	private void dialogMessageAlter() {
		final CustomDialog customDialog = new CustomDialog(getSchoolActivity());
		customDialog.setTitle(R.string.choose_alter)
			.setSingleChoiceItems(R.array.alarm, message_rate_type, null)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int position = customDialog.getSingleChoicePosition();
					if (position != message_rate_type) {
						SmsCountUtils.getinstance(getApplicationContext())
							.setRateType(getAccountName(), position);
						// Only reached after setRateType, so the alarm is refreshed only when the
						// stored rate has actually changed.
						AppNewMsgAlarm.updateAlarm(getApplicationContext(), getAccountName());
					}
                    dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		switch (what) {
		case 54: // version check
			// On success the response goes to the update dialogs; on failure the same data object
			// goes to the shared onRequestFail handling.
			if (successed) {
				onCheckUpdateSuccessed(date);
			}else {
				onRequestFail(date);
			}
			break;
		default:
			break;
		}
	}

	private void onCheckUpdateSuccessed(BaseData data) {
		// The cast relies on the version-check response being a VersionInfo; any other BaseData
		// subtype would throw ClassCastException here.
		final VersionInfo info = (VersionInfo) data;
		if (info.isUpdate()) {
			// The forced dialog cannot be cancelled with back or an outside tap. The user either
			// opens the download link or stops the app through stopself. The optional dialog below
			// offers a plain cancel instead.
			if (info.isForce()) {
				new CustomDialog(getSchoolActivity())
					.setTitle(R.string.verisonupdate)
					.setCancelable(false)
					.setMessage(getResources().getString(R.string.verisonupdate_force) + "\n\t" + info.getDescription())
					.setPositiveButton(R.string.verisonupdate_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									update(info.getUrl());
								}
							})
					.setNegativeButton(R.string.verisonupdate_exit, 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mSchoolApp.stopself(getSchoolActivity());
								}
							})
					.show();;
			}else {
				new CustomDialog(getSchoolActivity())
						.setTitle(R.string.verisonupdate)
						.setMessage(getResources().getString(R.string.verisonupdate_wanted) + "\n\t" + info.getDescription())
						.setPositiveButton(R.string.verisonupdate_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										update(info.getUrl());
									}
								})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		}else {
			UIUtilities.showToast(getSchoolActivity(), R.string.verisonupdate_versionisnewset);
		}
	}

    /**
     * 打开下载链接
     */
	private int update(String url) {
		// Returns 0 once the ACTION_VIEW activity has started. If parsing or starting throws, it
		// shows a toast and returns -1.
		int ret = -1;
		try {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			ret = 0;
		} catch (Exception e) {
			UIUtilities.showToast(getSchoolActivity(), R.string.verisonupdate_urlerror);
		}
		return ret;
	}



	@Override
	public void onDestroy() {
		// Cancelling with interrupt means onPostExecute will not run and show a toast after the
		// fragment is gone; a finished task needs nothing.
		if (mclearCacheTask != null && mclearCacheTask.getStatus() != AsyncTask.Status.FINISHED) {
			mclearCacheTask.cancel(true);
		}
		super.onDestroy();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to the hosting activity, then shows the raw result code in a toast;
        // the avatar request with code 2 returns here.
        super.getSchoolActivity().onActivityResult(requestCode, resultCode, data);
        Toast.makeText(getSchoolActivity(),"resultCode:" + resultCode,Toast.LENGTH_SHORT).show();
    }
}
