package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

/**
 * Params of the community calls that have no builder in RequestUtils.
 */
public class SheQuRequestUtils {

	/**
	 * The community sign-in: userName is "YN_" + the account, password the account's plain
	 * password.
	 */
	public static Bundle createOAuthParams(String userName, String password, int userType) {
		Bundle ret = new Bundle();
		ret.putString("username", userName);
		ret.putString("password", password);
		ret.putString("usertype", String.valueOf(userType));
		return ret;
	}
}
