package com.ralsarex.mobile72.yn;

import com.ralsarex.mobile72.yn.data.Account;

/**
 * What screens and fragments of the app tell about the signed-in user.
 */
public interface ISchoolComponent {

	Account getAccount();

	boolean isTeacher();

	boolean isParent();

	boolean isVisitor();

	String getAccountName();

	void onTokenExpires();
}
