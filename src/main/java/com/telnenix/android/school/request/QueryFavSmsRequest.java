/*
 * Pages through favorite messages under SMS_FAVBOX. It sends the query type's integer code, maxId
 * under id, the page size and an optional search string. The three constructors differ only in
 * defaults: page size falls back to DEFAULT_PAGE_SIZE and the key string to null.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class QueryFavSmsRequest extends PostRequest {
	public static final int DEFAULT_PAGE_SIZE = 25;
	private QuerySmsType queryType;
	private long maxId;
	private int count = DEFAULT_PAGE_SIZE;
	private String keyString;

	public QueryFavSmsRequest(QuerySmsType queryType, long maxId, int count,
			String keyString) {
		this.queryType = queryType;
		this.maxId = maxId;
		this.count = count;
		this.keyString = keyString;
	}

	public QueryFavSmsRequest(QuerySmsType queryType, long maxId, String keyString) {
		this.queryType = queryType;
		this.maxId = maxId;
		this.count = DEFAULT_PAGE_SIZE;
		this.keyString = keyString;
	}

	public QueryFavSmsRequest(QuerySmsType queryType, long maxId) {
		this(queryType, maxId, DEFAULT_PAGE_SIZE, null);
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.SMS_FAVBOX
				.stringValue());
		params.putString("query_type", String.valueOf(queryType.intValue()));
		params.putString("id", String.valueOf(maxId));
		params.putString("page_size", String.valueOf(count));
		// A null key string is replaced in the field itself, so keystring is always sent, empty
		// when no search was given.
		if (keyString == null)
			keyString = "";
		params.putString("keystring", keyString);
	}

}
