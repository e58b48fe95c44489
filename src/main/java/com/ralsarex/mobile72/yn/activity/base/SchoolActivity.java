package com.ralsarex.mobile72.yn.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.ISchoolComponent;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.ParentClass;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

/**
 * Screen of a signed-in user (or a visitor): tells who is signed in, shows its title and right
 * text button in the included title bar, and goes back to the login screen when the token
 * expires.
 */
public class SchoolActivity extends BaseActivity implements ISchoolComponent {

	/** Shared by every screen: set by the login screen, read by the home screens. */
	private static boolean sIsVisitor;

	/** Right text button of the title bar (title_right_text), set up by setRightButton. */
	protected TextView rightViewText;

	/** A title was given through setTitle, so it is shown in the title bar. */
	private boolean mHasTitle;

	/**
	 * Throws when nobody is signed in; code that must cope with that reads
	 * mAccountManager.getAccount() itself.
	 */
	@Override
	public Account getAccount() {
		Account account = mAccountManager.getAccount();
		if (account == null) {
			throw new IllegalStateException("account is null");
		}
		return account;
	}

	@Override
	public boolean isTeacher() {
		// Type 1 is a teacher and type 3 is a parent.
		return getAccount().getUserType() == 1;
	}

	@Override
	public boolean isParent() {
		return getAccount().getUserType() == 3;
	}

	@Override
	public boolean isVisitor() {
		return sIsVisitor;
	}

	public static void setIsVisitor(boolean isVisitor) {
		sIsVisitor = isVisitor;
	}

	@Override
	public String getAccountName() {
		return getAccount().getAccountName();
	}

	/**
	 * Teachers use their own id; parents the id of their first child; anyone else "".
	 */
	public String getUserId_2() {
		Account account = getAccount();
		if (isTeacher()) {
			return String.valueOf(account.getUserId());
		} else if (isParent()) {
			ParentClass[] pcs = account.getParentClass();
			if (pcs != null && pcs.length > 0) {
				return String.valueOf(pcs[0].getChildId());
			}
		}
		return "";
	}

	/**
	 * The session is over: the user signs in again.
	 */
	@Override
	public void onTokenExpires() {
		if (isFinishing()) {
			return;
		}
		UIUtilities.showToast(this, R.string.token_expires);
		mApp.logout(this);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setTitle(CharSequence title) {
		mHasTitle = true;
		super.setTitle(title);
	}

	/**
	 * Also called from onPostCreate, so a title set before the content view is shown then. Only
	 * titles given through setTitle are shown (not the activity label).
	 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (mHasTitle) {
			showTitle(title);
		}
	}

	private void showTitle(CharSequence title) {
		View v = findViewById(R.id.title);
		if (v instanceof TextView) {
			v.setVisibility(View.VISIBLE);
			((TextView) v).setText(title);
		}
	}

	/**
	 * Shows the title bar's right text button with the given text and click listener.
	 */
	protected void setRightButton(int textRes, View.OnClickListener listener) {
		if (rightViewText == null) {
			rightViewText = (TextView) findViewById(R.id.title_right_text);
		}
		rightViewText.setText(textRes);
		rightViewText.setOnClickListener(listener);
		rightViewText.setVisibility(View.VISIBLE);
	}
}
