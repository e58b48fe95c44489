/*
 * Builds the POST parameters for inbox and outbox queries, and each nested subclass supplies only
 * its command type. Every constructor chains to the four-argument one, which fills in a page size
 * of 25 and a null search string when they are not given. prepareParams writes commandtype,
 * query_type as its integer, id, page_size and keystring, and turns a null search string into "".
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * Inbox and outbox queries. Same params as QueryFavSmsRequest: query_type, id (max id),
 * page_size and keystring; only the commandtype differs.
 */
public abstract class QuerySmsRequest extends PostRequest {
	/**
	 * Used by the two shorter constructors; for example, QueryInboxSmsRequest(QuerySmsType.HS, 0)
	 * sends query_type "2", id "0", page_size "25" and keystring "".
	 */
	public static final int DEFAULT_PAGE_SIZE = 25;
	private QuerySmsType queryType;
	private long maxId;
	/**
	 * The initializer is always overwritten, because every constructor ends in the four-argument
	 * one.
	 */
	private int count = DEFAULT_PAGE_SIZE;
	private String keyString;

	/**
	 * No range check is made: a zero or negative count is sent as it is, and a null queryType
	 * fails later in prepareParams when intValue() is called on it.
	 */
	public QuerySmsRequest(QuerySmsType queryType, long maxId, int count,
			String keyString) {
		this.queryType = queryType;
		this.maxId = maxId;
		this.count = count;
		this.keyString = keyString;
	}

	public QuerySmsRequest(QuerySmsType queryType, long maxId, String keyString) {
		this(queryType, maxId, DEFAULT_PAGE_SIZE, keyString);
	}

	public QuerySmsRequest(QuerySmsType queryType, long maxId) {
		this(queryType, maxId, DEFAULT_PAGE_SIZE, null);
	}

	/**
	 * The hook the two subclasses override; it is the only way a subclass changes what is sent.
	 */
	protected abstract CommandType getCommandType();

	public void prepareParams(Bundle params) {
		params.putString("commandtype", getCommandType().stringValue());
		params.putString("query_type", String.valueOf(queryType.intValue()));
		params.putString("id", String.valueOf(maxId));
		params.putString("page_size", String.valueOf(count));
		// The replacement is written back to the field, so later calls and later reads see ""
		// instead of null.
		if (keyString == null)
			keyString = "";
		params.putString("keystring", keyString);
	}

	/**
	 * 收件箱 (receive_box)
	 */
	public static class QueryInboxSmsRequest extends QuerySmsRequest {

		public QueryInboxSmsRequest(QuerySmsType queryType, long maxId, int count,
				String keyString) {
			super(queryType, maxId, count, keyString);
		}

		public QueryInboxSmsRequest(QuerySmsType queryType, long maxId, String keyString) {
			super(queryType, maxId, keyString);
		}

		public QueryInboxSmsRequest(QuerySmsType queryType, long maxId) {
			super(queryType, maxId);
		}

		protected CommandType getCommandType() {
			return CommandType.SMS_INBOX;
		}
	}

	/**
	 * 发件箱 (send_box)
	 */
	public static class QueryOutboxSmsRequest extends QuerySmsRequest {

		public QueryOutboxSmsRequest(QuerySmsType queryType, long maxId, int count,
				String keyString) {
			super(queryType, maxId, count, keyString);
		}

		public QueryOutboxSmsRequest(QuerySmsType queryType, long maxId, String keyString) {
			super(queryType, maxId, keyString);
		}

		public QueryOutboxSmsRequest(QuerySmsType queryType, long maxId) {
			super(queryType, maxId);
		}

		protected CommandType getCommandType() {
			return CommandType.SMS_OUTBOX;
		}
	}
}
