package com.ralsarex.mobile72.yn.datasource.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small helpers for SchoolDB.
 */
public class DBUtils {

	/**
	 * Inserts the row, or replaces the row that clashes with it on a unique column (REPLACE).
	 * The replaced row is deleted first, so its columns missing from values are not kept.
	 * Returns the new rowid, or -1 on failure.
	 */
	public static long replaceValues(SQLiteDatabase db, String table, ContentValues values) {
		return db.replace(table, null, values);
	}

}
