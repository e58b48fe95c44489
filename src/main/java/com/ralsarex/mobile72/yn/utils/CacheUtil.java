package com.ralsarex.mobile72.yn.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Caches serializable objects (topic and article lists) as one file per key in the app's files
 * directory.
 */
public class CacheUtil {

	private static final String SUFFIX = ".cache";

	private CacheUtil() {
	}

	public static boolean isExistDataCache(Context context, String key) {
		return getCacheFile(context, key).exists();
	}

	/**
	 * Writes the object under key, replacing an earlier one. Returns false, and leaves no file,
	 * when the object is not Serializable (a List must be an ArrayList or similar) or the write
	 * fails.
	 */
	public static boolean saveObject(Context context, Object object, String key) {
		if (!(object instanceof Serializable)) {
			return false;
		}
		File file = getCacheFile(context, key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			out.flush();
			return true;
		} catch (Exception e) {
			L.e(CacheUtil.class, e);
			closeQuietly(out);
			out = null;
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The object stored under key, or null when there is none. A file that can no longer be read
	 * (e.g. written by an older class version) is deleted and gives null.
	 */
	public static Object readObject(Context context, String key) {
		File file = getCacheFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			L.e(CacheUtil.class, e);
			closeQuietly(in);
			in = null;
			file.delete();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Path separators in the key are replaced, so every key stays inside the files directory.
	 */
	private static File getCacheFile(Context context, String key) {
		String name = String.valueOf(key).replace('/', '_').replace('\\', '_');
		return new File(context.getFilesDir(), name + SUFFIX);
	}

	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
