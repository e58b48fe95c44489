/*
 * Builds avatar image URLs, either by swapping the last path segment of an existing URL for a size
 * keyword or from a user id.
 */
package com.ralsarex.mobile72.yn.utils;

public class AvatarUrlUtils {

	public static final String OPTION_SMALL = "small";
	public static final String OPTION_MIDDLE = "middle";
	public static final String OPTION_LARGE = "big";

	public static String getSmallAvatarUrl(String url) {
		return getAvatarUrl(url, OPTION_SMALL);
	}

	public static String getMiddleAvatarUrl(String url) {
		return getAvatarUrl(url, OPTION_MIDDLE);
	}

	public static String getLargeAvatarUrl(String url) {
		return getAvatarUrl(url, OPTION_LARGE);
	}

	/**
	 * Keeps everything up to and including the last '/': 'h/u/7/small' with OPTION_LARGE gives
	 * 'h/u/7/big'. A URL without '/' returns just the option.
	 */
	public static String getAvatarUrl(String url, String option) {
		String s = url.substring(0, url.lastIndexOf("/") + 1);
		return s + option;
	}
	public static String getXXTAvatar(String userid){
		return com.ralsarex.mobile72.yn.ServerSettings.avatarHost() + "upload/header/small/" + userid +".jpg";
	}

}
