package com.ralsarex.mobile72.yn.data;

/**
 * A "special" (operator-provided) app ("applist" item), stored in the spec table. The fields
 * start as empty strings because SchoolDB.insertSpec binds every one of them with bindString,
 * which rejects null.
 */
public class SpecialAppInfo {

	private String appid = "";
	private String appname = "";
	private String appicon = "";
	private String appurl = "";
	/**
	 * The Android package name; the JSON key and the column are both apppackagename.
	 */
	private String apppackname = "";

	public SpecialAppInfo() {
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getApppackname() {
		return apppackname;
	}

	public void setApppackname(String apppackname) {
		this.apppackname = apppackname;
	}

}
