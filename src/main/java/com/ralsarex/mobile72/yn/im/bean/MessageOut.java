package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An outgoing IM frame: an ordered set of keys, written as one JSON object by json(). A value may
 * be text, a number or another MessageOut (a nested object).
 */
public class MessageOut {

	private static final Gson GSON = new Gson();

	private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		mValues.put(key, value);
	}

	public void put(String key, long value) {
		mValues.put(key, value);
	}

	public void put(String key, MessageOut value) {
		mValues.put(key, value.mValues);
	}

	public static String json(MessageOut out) {
		return GSON.toJson(out.mValues);
	}
}
