/*
 * Checks the login screen against the servers started once for the class. Each seeded kind of
 * account logs in with the shared password and reaches the home screen with its own tabs enabled.
 * loginAs chains the launcher, the form fill and a wait for the home screen's intent. The
 * remaining tests cover a refused password followed by a retry, and an SMS code check placed
 * between login and home.
 */
package com.ralsarex.mobile72.yn;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.NewDentifyLoginActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app starts at the login screen and each kind of user lands on its home tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void startServers() throws Exception {
		servers();
	}

	/**
	 * Every seeded account here logs in with the same password, 123456.
	 */
	static Activity loginAs(String user) throws Exception {
		LoginActivity login = launcher();
		login(login, user, "123456");
		// Waits for the app to ask for the home screen, then starts it.
		return next(NewMainActivity.class);
	}

	static void assertFiveTabs(String user) throws Exception {
		Activity home = loginAs(user);
		// Teachers and parents land on the first tab.
		assertTrue(((RadioButton) home.findViewById(R.id.tab_one)).isChecked());
		assertTrue(home.findViewById(R.id.tab_two).isClickable() && home.findViewById(R.id.tab_five).isClickable());
		// The logged-in account is recorded under the name that was typed.
		assertEquals(user, SchoolApp.getInstance().getAccountManager().getAccount().getAccountName());
	}

	@Test
	public void teacherGetsFiveTabs() throws Exception {
		assertFiveTabs("13800000001");
	}

	@Test
	public void parentGetsFiveTabs() throws Exception {
		assertFiveTabs("13800000002");
	}

	@Test
	public void visitorGetsTabsThreeAndFour() throws Exception {
		Activity home = loginAs("13800000009");
		// A visitor lands on the fourth tab, and only the third and fourth can be clicked.
		assertTrue(((RadioButton) home.findViewById(R.id.tab_four)).isChecked());
		assertTrue(home.findViewById(R.id.tab_three).isClickable());
		assertFalse(home.findViewById(R.id.tab_one).isClickable() || home.findViewById(R.id.tab_two).isClickable()
				|| home.findViewById(R.id.tab_five).isClickable());
	}

	/** A wrong password is refused; after a quiet spell (the server has closed its idle connection) the next try works. */
	@Test
	public void wrongPasswordThenQuietRetry() throws Exception {
		LoginActivity login = launcher();
		login(login, "13800000001", "000000");
		// Any toast will do here; its text is checked on the next line.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
		assertFalse(login.isFinishing());
		// The pause gives the server time to close its idle connection, so the retry must open a
		// new one.
		Thread.sleep(2000);
		login(login, "13800000001", "123456");
		next(NewMainActivity.class);
	}

	/** An account the operator marks for the SMS check reaches home only with the code it was sent. */
	@Test
	public void smsCheckBeforeHome() throws Exception {
		login(launcher(), "13800000006", "123456");
		Activity check = next(NewDentifyLoginActivity.class);
		check.findViewById(R.id.get_code).performClick();
		// The code button turns disabled once a code has been asked for.
		waitFor(() -> !check.findViewById(R.id.get_code).isEnabled());
		String code = servers().school.lastCode("13800000006");
		((EditText) check.findViewById(R.id.input_get_code)).setText(code + "9");
		check.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) check.findViewById(R.id.input_get_code)).setText(code);
		check.findViewById(R.id.submit_btn).performClick();
		next(NewMainActivity.class);
	}
}
