/*
 * Handles any received broadcast by asking the app's account manager to sync, passing true; the
 * intent's contents are never read.
 */
package com.ralsarex.mobile72.yn.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.mobile72.yn.SchoolApp;

public class AccountChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SchoolApp.getInstance().getAccountManager().sync(true);
	}

}
