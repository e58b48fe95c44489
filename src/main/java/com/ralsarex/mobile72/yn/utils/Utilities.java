package com.ralsarex.mobile72.yn.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts and small helpers sent with the login, lottery and version-check requests.
 */
public class Utilities {

	/**
	 * Pattern formatNow uses when given null, e.g. "20140520083000".
	 */
	public static final String DEFAULT_TIME_FORMAT = "yyyyMMddHHmmss";

	/**
	 * Two clicks closer together than this count as one.
	 */
	private static final long FAST_CLICK_INTERVAL = 800;

	private static long sLastClickTime;

	private Utilities() {
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 uppercase hex digits, the same as the library's Utility.md5
	 * (the login password is sent this way).
	 */
	public static String md5(String string) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(Integer.toHexString((b & 0xf0) >>> 4));
				sb.append(Integer.toHexString(b & 0x0f));
			}
			return sb.toString().toUpperCase(Locale.US);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("不支持MD5算法");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncoding UTF-8");
		}
	}

	/**
	 * The phone model, e.g. "MI 3".
	 */
	public static String model() {
		return Build.MODEL;
	}

	/**
	 * The Android release the phone runs, e.g. "4.4.2" (sent as phone_system).
	 */
	public static String sdk() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The device id from TelephonyManager. Newer systems refuse it to ordinary apps, and tablets
	 * have none; the Android id stands in then, and "" when even that is missing.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// SecurityException without READ_PHONE_STATE, or no telephony at all.
			imei = null;
		}
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei = null;
			}
		}
		return imei == null ? "" : imei;
	}

	/**
	 * The current time in the given pattern; null uses DEFAULT_TIME_FORMAT.
	 */
	public static String formatNow(String format) {
		if (format == null) {
			format = DEFAULT_TIME_FORMAT;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * Describes this client for the version check as a JSON object text, e.g.
	 * {"platform":"android","package":"com.ralsarex.mobile72.yn","version":"1.0",
	 * "versioncode":1,"model":"MI 3","system":"4.4.2"}.
	 */
	public static String getClientInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("platform", "android");
			json.put("package", context.getPackageName());
			String versionName = "";
			int versionCode = 0;
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionName = info.versionName == null ? "" : info.versionName;
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// Keeps the empty version.
			}
			json.put("version", versionName);
			json.put("versioncode", versionCode);
			json.put("model", model());
			json.put("system", sdk());
		} catch (JSONException e) {
			// put only fails for non-finite numbers, which are never written here.
		}
		return json.toString();
	}

	/**
	 * True when the last call came less than FAST_CLICK_INTERVAL ago, so a double tap runs the
	 * action once. Only a call that returns false starts a new interval.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long diff = now - sLastClickTime;
		if (diff >= 0 && diff < FAST_CLICK_INTERVAL) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}
}
