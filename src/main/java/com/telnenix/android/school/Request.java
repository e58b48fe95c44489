/*
 * Base for one request: subclasses give the method name, whether a token is needed, and fill the
 * shared params Bundle.
 */
package com.telnenix.android.school;

import android.os.Bundle;

public abstract class Request {
	/** 发送来源标识，"a01"代表android */
	protected String androidSendOrigin="a01";
	
	
	private String url;
	private Bundle params=new Bundle();

	
	public abstract String getMethod();


	public abstract boolean needToken();

	public abstract void prepareParams(Bundle params);


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Runs prepareParams on the same Bundle on every call, so values are written again each time,
	 * then that instance is returned.
	 */
	public final Bundle getParams() {
		prepareParams(params);
		return params;
	}
}
