/*
 * On any broadcast it receives, this receiver logs and asks the application's shared TaskManager
 * to call getAVATAR_chage. It does not read the intent's content, and its onUpdate callback is
 * empty.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsarex.mobile72.yn.Consts;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.task.TaskManager;

/**
 * 短信广播接收器
 */
public class SmsBroadCastReceiver extends BroadcastReceiver implements
		TaskManager.DataUpdateListener, Consts.DATA_TYPE {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("", "SmsBroadCastReceiver===========");
		SchoolApp mApp = SchoolApp.getInstance();
		TaskManager mTaskManager = mApp.getTaskManager();
		
		mTaskManager.getAVATAR_chage();
		
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
	}

}
