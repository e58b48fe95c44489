package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import java.io.Serializable;

/**
 * One album of the community "photo.getalbums" reply, built by Gson, so the field names are the
 * JSON keys (the same as Album_sq). Stored as a blob in the album table.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 2731145806117625943L;

	public String description;
	public String url;
	public String name;
	public String create_time;
	public String update_time;
	public int size;
	public int comment_count;
	public long aid;
	public long uid;

	/**
	 * Restores the album from the blob in column "album" of the current row. A missing column
	 * throws IllegalArgumentException, and a blob of another type fails the cast.
	 */
	public static Album fromCursor(Cursor cursor) {
		return (Album) SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("album")));
	}

}
