package com.ralsarex.mobile72.yn.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on the calling thread and reports to a Handler: what 0 when the
 * download starts, 2 as bytes arrive (fileSize and downLoadFileSize tell how far it got), 3 when
 * the file is complete (obj is its path), 4 when it fails, and 100 when the server cannot be
 * reached or answers with an error. Setting mIsStop stops a running download and removes the
 * partial file; no further message is sent then.
 */
public class FileHelper {

	public static final int MSG_START = 0;
	public static final int MSG_PROGRESS = 2;
	public static final int MSG_DONE = 3;
	public static final int MSG_FAIL = 4;
	public static final int MSG_HTTP_EXCEPTION = 100;

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Length the server announced, in bytes; 0 or less when it did not say. Progress messages are
	 * only sent when it is known, since receivers divide by it.
	 */
	public int fileSize;
	/**
	 * Bytes written so far.
	 */
	public int downLoadFileSize;
	/**
	 * Set to true (from any thread) to stop the running download.
	 */
	public volatile boolean mIsStop;

	private final Handler mHandler;

	public FileHelper(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Downloads url into dir/fileName, creating dir if needed and replacing an existing file.
	 * Blocks until done, so call it off the main thread. Returns true only when the whole file
	 * was written.
	 */
	public boolean down_file(String url, String dir, String fileName) {
		mIsStop = false;
		fileSize = 0;
		downLoadFileSize = 0;
		sendMsg(MSG_START, null);

		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				L.w(this, "download " + url + " answered " + code);
				close(conn, in);
				sendMsg(MSG_HTTP_EXCEPTION, null);
				return false;
			}
			fileSize = conn.getContentLength();
			in = conn.getInputStream();
		} catch (IOException e) {
			L.e(this, e);
			close(conn, in);
			sendMsg(MSG_HTTP_EXCEPTION, null);
			return false;
		} catch (RuntimeException e) {
			// A malformed or non-HTTP url (ClassCastException, IllegalArgumentException).
			L.e(this, e);
			close(conn, in);
			sendMsg(MSG_FAIL, null);
			return false;
		}

		File folder = new File(dir);
		File file = new File(folder, fileName);
		OutputStream out = null;
		boolean ok = false;
		try {
			if (!folder.exists()) {
				folder.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int lastPercent = -1;
			int read;
			while (!mIsStop && (read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
				downLoadFileSize += read;
				if (fileSize > 0) {
					// One message per percent step, not per buffer.
					int percent = (int) (downLoadFileSize * 100L / fileSize);
					if (percent != lastPercent) {
						lastPercent = percent;
						sendMsg(MSG_PROGRESS, null);
					}
				}
			}
			out.flush();
			ok = !mIsStop;
		} catch (IOException e) {
			L.e(this, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
			close(conn, in);
		}

		if (mIsStop) {
			file.delete();
			return false;
		}
		if (!ok) {
			file.delete();
			sendMsg(MSG_FAIL, null);
			return false;
		}
		sendMsg(MSG_DONE, file.getAbsolutePath());
		return true;
	}

	private void sendMsg(int what, Object obj) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, obj);
			mHandler.sendMessage(msg);
		}
	}

	private static void close(HttpURLConnection conn, InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
}
