/*
 * Serves JSON text loaded from app assets. init starts a background thread that reads every listed
 * file into a static map once, guarded by lock. Each getter blocks on lock until loading has
 * finished, sleeps for a fixed delay, then returns that file's text, or null if it was not loaded.
 */
package com.telnenix.android.school;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * @Title: VirtualData.java
 * @Package com.telnenix.android.school
 * @Description: 获取虚拟网络返回的数据
 */
public class VirtualData {
	private static HashMap<String, String> jsons = new HashMap<String, String>();
	/**
	 * Set true after a single load attempt, even a failed one; read and written only while holding
	 * lock.
	 */
	private static boolean initAll = false;

	private static String[] filenames = { "user.json", "version.json",
			"contacts.json", "result.json", "inbox.json", "outbox.json",
			"favbox.json" };

	private static Object lock = new Object();

	public static void init(final Context context) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Checking initAll under the lock means repeated init calls each start a thread,
				// but the files are read at most once.
				synchronized (lock) {
					if (initAll)
						return;

					try {
						AssetManager am = context.getAssets();
						for (String name : filenames) {
							String json = Utility.read(am.open(name));
							jsons.put(name, json);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Set even after an IOException so waiting threads are released; files from
					// the failing one onward remain absent.
					initAll = true;
					// 唤醒等待数据的线程
					lock.notifyAll();
				}
			}
		});
		t.start();
	}

	private static String getData(String name) {
		return getData(name, 2000);
	}

	private static String getData(String name, long millis) {
		synchronized (lock) {
			// The loop repeats the check after each wakeup; an interrupt breaks out early and may
			// return before loading ends.
			while (!initAll) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
					break;
				}
			}
		}

		try {
			// millis is a delay applied after the data is ready, not a wait timeout, so each
			// getter takes at least 2000 ms.
			Thread.sleep(millis);
		} catch (InterruptedException ie) {

		}

		String json = jsons.get(name);
		Utility.logd("XXT-SDK", json);

		return jsons.get(name);
	}

	public static String getUserJson() {
		return getData("user.json");
	}

	public static String getVersionJson() {
		return getData("version.json");
	}

	public static String getContactsJson() {
		return getData("contacts.json");
	}

	public static String getResultJson() {
		return getData("result.json");
	}

	public static String getInboxJson() {
		return getData("inbox.json");
	}

	public static String getOutboxJson() {
		return getData("outbox.json");
	}

	public static String getFavboxJson() {
		return getData("favbox.json");
	}
}
