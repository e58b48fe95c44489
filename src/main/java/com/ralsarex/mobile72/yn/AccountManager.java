package com.ralsarex.mobile72.yn;

import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.datasource.DataSource;

/**
 * Keeps the current (default) account in memory. It is read from the local store on first use and
 * again on every sync, so whoever writes the account table calls sync afterwards.
 */
public class AccountManager {

	private final DataSource mDataSource;

	private volatile Account mAccount;

	public AccountManager(DataSource dataSource) {
		mDataSource = dataSource;
	}

	/**
	 * The cached current account, or null when nobody is signed in.
	 */
	public Account getAccount() {
		if (mAccount == null) {
			mAccount = mDataSource.getDefaultAccount();
		}
		return mAccount;
	}

	/**
	 * The current account read afresh from the store, for code (the IM service) that must not
	 * rely on this process's cache.
	 */
	public Account getAccountFromdb() {
		return mDataSource.getDefaultAccount();
	}

	public Account getIMAccount(String accountName) {
		return mDataSource.getIMAccount(accountName);
	}

	/**
	 * Reloads the current account from the store. Callers pass true after a change made elsewhere
	 * (a broadcast or a background save) and false after their own write; both reload at once.
	 */
	public void sync(boolean external) {
		mAccount = mDataSource.getDefaultAccount();
	}
}
