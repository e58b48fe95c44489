package com.ralsarex.mobile72.yn;

/**
 * The one place where the app reads its server addresses. Each one can be replaced with a system
 * property of the same key (tests point them at the stand-in servers).
 */
public class ServerSettings {

	/** Main API and the news extension; ends in "/". */
	public static String schoolApiHost() {
		return System.getProperty("school.api.host", "http://203.0.113.10:8008/xxtbus5/api/");
	}

	/** Community ("shequ") API; ends in "/". */
	public static String shequHost() {
		return System.getProperty("school.shequ.host", "http://203.0.113.10:8008/shequ/");
	}

	/** Class-work API (IM account and contacts); ends in "/". */
	public static String clazzWorkHost() {
		return System.getProperty("school.clazzwork.host", "http://203.0.113.45:6166/clazzwork/");
	}

	/** LBS API (child positions). */
	public static String lbsHost() {
		return System.getProperty("school.lbs.host", "http://203.0.113.10:6166/api/");
	}

	/** IM websocket. */
	public static String imUrl() {
		return System.getProperty("school.im.url", "ws://203.0.113.45:6165/im");
	}

	/** Root of the static avatar files. */
	public static String avatarHost() {
		return System.getProperty("school.avatar.host", "http://203.0.113.10:8008/xxtbus5/");
	}

	/** Watch cloud of the child-watch module (com.dallatro.Network.CSSManager); ends in "/". */
	public static String watchCloudHost() {
		return System.getProperty("watch.cloud.host", "http://203.0.113.60:8080/watch/");
	}

	/**
	 * The school platform's root, which takes the watch module's bind/follow/unbind notices
	 * (ServerMsgClient appends "/rrt/safe/dev/..."); no trailing "/".
	 */
	public static String watchPlatformHost() {
		return System.getProperty("watch.platform.host", "http://203.0.113.10:8008");
	}
}
