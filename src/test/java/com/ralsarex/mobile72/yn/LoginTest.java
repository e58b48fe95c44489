package com.ralsarex.mobile72.yn;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Y1: the app starts at the login screen and each kind of user lands on its home tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void startServers() throws Exception {
		servers();
	}

	static Activity loginAs(String user) throws Exception {
		LoginActivity login = launcher();
		login(login, user, "123456");
		return next(NewMainActivity.class);
	}

	static void assertFiveTabs(String user) throws Exception {
		Activity home = loginAs(user);
		assertTrue(((RadioButton) home.findViewById(R.id.tab_one)).isChecked());
		assertTrue(home.findViewById(R.id.tab_two).isClickable() && home.findViewById(R.id.tab_five).isClickable());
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
		assertTrue(((RadioButton) home.findViewById(R.id.tab_four)).isChecked());
		assertTrue(home.findViewById(R.id.tab_three).isClickable());
		assertFalse(home.findViewById(R.id.tab_one).isClickable() || home.findViewById(R.id.tab_two).isClickable()
				|| home.findViewById(R.id.tab_five).isClickable());
	}

	@Test
	public void wrongPasswordIsShown() throws Exception {
		LoginActivity login = launcher();
		login(login, "13800000001", "000000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
		assertFalse(login.isFinishing());
	}
}
