package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Call log rows. The columns bound to R.id.TextData and R.id.TextDuration are shown as a date
 * (the column holds epoch milliseconds) and as a length (the column holds seconds); an empty
 * name in R.id.TextName shows "未知". Every other view shows its column as it is.
 */
public class CallCursorAdapter extends SimpleCursorAdapter {

	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);

	public CallCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void setViewText(TextView v, String text) {
		int id = v.getId();
		if (id == R.id.TextData) {
			v.setText(formatDate(text));
		} else if (id == R.id.TextDuration) {
			v.setText(formatDuration(text));
		} else if (id == R.id.TextName) {
			v.setText(TextUtils.isEmpty(text) ? "未知" : text);
		} else {
			super.setViewText(v, text);
		}
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm"; text that is not a number is shown unchanged.
	 */
	private String formatDate(String text) {
		try {
			return mDateFormat.format(new Date(Long.parseLong(text)));
		} catch (NumberFormatException e) {
			return text == null ? "" : text;
		}
	}

	/**
	 * Seconds as "N秒", "M分N秒" or "H小时M分N秒"; text that is not a number is shown unchanged.
	 */
	private static String formatDuration(String text) {
		long seconds;
		try {
			seconds = Long.parseLong(text);
		} catch (NumberFormatException e) {
			return text == null ? "" : text;
		}
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (h > 0) {
			sb.append(h).append("小时");
		}
		if (h > 0 || m > 0) {
			sb.append(m).append("分");
		}
		sb.append(s).append("秒");
		return sb.toString();
	}
}
