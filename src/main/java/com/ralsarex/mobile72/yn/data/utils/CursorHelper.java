package com.ralsarex.mobile72.yn.data.utils;

import android.database.Cursor;

/**
 * Reads columns of the row a cursor is on by column name. The caller positions the cursor and
 * closes it; the helper does neither. A column the cursor does not have reads as null or 0.
 */
public class CursorHelper {

	private final Cursor mCursor;

	public CursorHelper(Cursor cursor) {
		mCursor = cursor;
	}

	public String getString(String column) {
		int index = mCursor.getColumnIndex(column);
		if (index == -1) {
			return null;
		}
		return mCursor.getString(index);
	}

	public long getLong(String column) {
		int index = mCursor.getColumnIndex(column);
		if (index == -1) {
			return 0;
		}
		return mCursor.getLong(index);
	}

	public int getInt(String column) {
		int index = mCursor.getColumnIndex(column);
		if (index == -1) {
			return 0;
		}
		return mCursor.getInt(index);
	}

}
