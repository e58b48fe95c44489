package com.ralsarex.mobile72.yn;

/**
 * Shared constants of the app. The code uses its result codes and rate types as literals, so the
 * interfaces only mark their implementers.
 */
public interface Consts {

	/**
	 * The "what" codes TaskManager hands to its DataUpdateListeners.
	 */
	interface DATA_TYPE {
	}

	/**
	 * Rate types of the new-message check (AppNewMsgAlarm: 0 every 5 minutes, 1 every 30, 2 every
	 * 10).
	 */
	interface RATE_SMSCOUNT_NOTICE {
	}
}
