package com.ralsarex.mobile72.yn.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.Account;

/**
 * Chat notification settings: the preferences "<userId>_Notice" that ChatService reads (sound
 * and vibration switches, both on by default).
 */
public class ChatNotifyUtils {

	public static final String KEY_SOUND = "setting_sound_switch";

	public static final String KEY_VIBRATIONS = "setting_vibrations_switch";

	/**
	 * Writes the default switches for the stored account accountName, keeping any the user set.
	 */
	public static void setDefaultSettings(Context context, String accountName) {
		Account account = SchoolApp.getInstance().getDataSource().getIMAccount(accountName);
		if (account == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(account.getUserId() + "_Notice",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!sp.contains(KEY_SOUND)) {
			editor.putBoolean(KEY_SOUND, true);
		}
		if (!sp.contains(KEY_VIBRATIONS)) {
			editor.putBoolean(KEY_VIBRATIONS, true);
		}
		editor.commit();
	}
}
