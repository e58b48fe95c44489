package com.ralsarex.mobile72.yn;

import static com.ralsarex.mobile72.yn.AppDriver.*;

import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the stand-in servers and the app from its launcher under Robolectric and
 * prints what the screen shows; with -Dapp.user and -Dapp.password it logs in and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void startServers() throws Exception {
		servers();
	}

	@Test
	public void run() throws Exception {
		LoginActivity login = launcher();
		System.out.println("=== " + login.getClass().getSimpleName() + "\n" + screen(login));
		String user = System.getProperty("app.user");
		if (user == null || user.isEmpty()) return;
		login(login, user, System.getProperty("app.password", ""));
		NewMainActivity home = (NewMainActivity) next(NewMainActivity.class);
		System.out.println("=== " + home.getClass().getSimpleName() + "\n" + screen(home));
	}
}
