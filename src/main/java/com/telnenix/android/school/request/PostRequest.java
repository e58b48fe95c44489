/*
 * Base for these POST requests, fixing the method to "POST" and defaulting to requiring a token.
 */
package com.telnenix.android.school.request;

import com.telnenix.android.school.Request;

public abstract class PostRequest extends Request {

	public String getMethod() {
		return "POST";
	}
	
	/**
	 * 默认所有POST请求都需要token。
	 */
	public boolean needToken() {
		return true;
	}
}
