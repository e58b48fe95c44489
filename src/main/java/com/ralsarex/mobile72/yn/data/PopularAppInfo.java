package com.ralsarex.mobile72.yn.data;

/**
 * A city "popular" app ("applist" item), stored in the pupolarapp table. The fields start as
 * empty strings because SchoolDB.insertPopularApp binds every one of them with bindString, which
 * rejects null.
 */
public class PopularAppInfo {

	private String appid = "";
	private String appname = "";
	private String appicon = "";
	private String appurl = "";
	private String androidpopwinurl = "";

	public PopularAppInfo() {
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

	public String getAndroidpopwinurl() {
		return androidpopwinurl;
	}

	public void setAndroidpopwinurl(String androidpopwinurl) {
		this.androidpopwinurl = androidpopwinurl;
	}

}
