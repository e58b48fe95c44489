package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.login;
import static com.ralsarex.mobile72.yn.AppDriver.servers;
import static com.ralsarex.mobile72.yn.AppDriver.waitFor;
import static com.ralsarex.mobile72.yn.activity.AccountJobsTest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.widget.SlideMenu;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** Register and reset a password, change password: from the login screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	static StubServers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = servers();
	}

	/** Asks for a code on the register/reset form and returns the one the stand-in "sent by SMS". */
	static String getCode(Activity form, String phone) throws InterruptedException {
		type(form, R.id.input_phone, phone);
		form.findViewById(R.id.get_code).performClick();
		waitFor(() -> !form.findViewById(R.id.get_code).isEnabled());
		return servers.school.lastCode(phone);
	}

	static void fill(Activity form, String code, String pwd, String again) {
		type(form, R.id.input_get_code, code);
		type(form, R.id.input_password, pwd);
		type(form, R.id.input_password_again, again);
	}

	/** A teacher and a parent register new numbers; a parent resets the password and logs in with the new one. */
	@Test
	public void registerThenResetPassword() throws Exception {
		try {
			LoginActivity login = launcher();
			login.findViewById(R.id.text_register).performClick();
			Activity register = open(NewResgisterActivity.class);
			fill(register, getCode(register, "13800000077"), "111111", "111111");
			((RadioButton) register.findViewById(R.id.radio_teacher)).setChecked(true);
			register.findViewById(R.id.resgister_btn).performClick();
			waitFor(register::isFinishing);
			assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
			settle();
			// The school server takes the new password; the chat server knows only the seeded accounts.
			login(login, "13800000077", "111111");
			toastIs("该账号在聊天服务器不存在，请切换其他账号");

			// a new parent has no child yet: refused, left on the login screen with the dialog closed
			login = launcher();
			login.findViewById(R.id.text_register).performClick();
			register = open(NewResgisterActivity.class);
			fill(register, getCode(register, "13800000078"), "111111", "111111");
			((RadioButton) register.findViewById(R.id.radio_parent)).setChecked(true);
			register.findViewById(R.id.resgister_btn).performClick();
			waitFor(register::isFinishing);
			settle();
			login(login, "13800000078", "111111");
			toastIs(login.getString(R.string.parent_has_no_child));
			assertNull(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.LoginingDialog.class.getName()));
			assertFalse(login.isFinishing());

			login = launcher();
			login.findViewById(R.id.reset_password_link).performClick();
			Activity reset = open(NewForgetPasswordActivity.class);
			fill(reset, getCode(reset, "13800000002"), "222222", "222222");
			reset.findViewById(R.id.reset_password_btn).performClick();
			waitFor(reset::isFinishing);
			assertEquals(reset.getString(R.string.reset_password_succed), ShadowToast.getTextOfLatestToast());
			settle();
			login(login, "13800000002", "222222");
			open(NewMainActivity.class);
		} finally {
			servers.school.removeAccount("13800000077");
			servers.school.removeAccount("13800000078");
			servers.school.setPassword("13800000002", "123456");
		}
	}

	/** Refusals: no code asked for, an empty code, mismatched passwords, a wrong code, a registered number. */
	@Test
	public void resetAndRegisterRefusals() throws Exception {
		LoginActivity login = launcher();
		login.findViewById(R.id.reset_password_link).performClick();
		Activity reset = open(NewForgetPasswordActivity.class);
		reset.findViewById(R.id.reset_password_btn).performClick();
		toastIs("请获取验证码！");
		String code = getCode(reset, "13800000002");
		fill(reset, "", "654321", "654321");
		reset.findViewById(R.id.reset_password_btn).performClick();
		toastIs(reset.getString(R.string.vcode_null));
		fill(reset, code, "654321", "654322");
		reset.findViewById(R.id.reset_password_btn).performClick();
		toastIs(reset.getString(R.string.password_not_equal));
		fill(reset, code + "9", "654321", "654321");
		reset.findViewById(R.id.reset_password_btn).performClick();
		toastIs("验证码错误");
		reset.findViewById(R.id.common_title_left).performClick();
		settle();

		login.findViewById(R.id.text_register).performClick();
		Activity register = open(NewResgisterActivity.class);
		fill(register, getCode(register, "13800000001"), "654321", "654321");
		register.findViewById(R.id.resgister_btn).performClick();
		toastIs("该手机号已注册");
		assertFalse(register.isFinishing());
		register.findViewById(R.id.common_title_left).performClick();
		settle();
		login(login, "13800000002", "123456");
		open(NewMainActivity.class);
	}

	/** From the home's slide menu through the settings screen. */
	static Activity changePassword(String oldPwd, String newPwd) throws Exception {
		Activity home = open(NewMainActivity.class);
		shown(decor(home), R.id.back).performClick();
		waitFor(((SlideMenu) home.findViewById(R.id.slide_menu))::isMenuShowing);
		home.findViewById(R.id.left_menu_layout_set).performClick();
		open(NewSetActivity.class).findViewById(R.id.layout_update_pwd).performClick();
		Activity change = open(ChangePasswordActivity.class);
		type(change, R.id.input_old_pwd, oldPwd);
		type(change, R.id.input_first_pwd, newPwd);
		type(change, R.id.input_second_pwd, newPwd);
		change.findViewById(R.id.reset_password_btn).performClick();
		return change;
	}

	/** The teacher changes the password; the login screen's remembered password then logs in. */
	@Test
	public void changePasswordKeepsRememberedLogin() throws Exception {
		try {
			login(launcher(), "13800000001", "123456");
			Activity change = changePassword("123456", "654321");
			waitFor(change::isFinishing);
			assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
			LoginActivity again = launcher();
			assertEquals("654321", ((EditText) again.findViewById(R.id.input_password)).getText().toString());
			again.findViewById(R.id.login).performClick();
			open(NewMainActivity.class);
		} finally {
			servers.school.setPassword("13800000001", "123456");
		}
	}

	/** Refusals: a wrong old password shows the server's message; mismatched new ones stay on the screen. */
	@Test
	public void changePasswordRefusals() throws Exception {
		login(launcher(), "13800000001", "123456");
		Activity change = changePassword("000000", "654321");
		toastIs("原密码错误");
		type(change, R.id.input_old_pwd, "123456");
		type(change, R.id.input_second_pwd, "654320");
		change.findViewById(R.id.reset_password_btn).performClick();
		toastIs(change.getString(R.string.password_not_equal));
		assertFalse(change.isFinishing());
	}

	/**
	 * Helpers of these tests. The screens run as the system runs them: one that opens over
	 * another stops it, a finished one is destroyed and the one under it comes back, so only the
	 * screen in front takes task results.
	 */
	static final class Screens {
		private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		private static final Set<Activity> stopped = new HashSet<>();

		/** The app from its launcher (the screens of an earlier run closed). */
		static LoginActivity launcher() {
			while (!stack.isEmpty()) close();
			return push(Robolectric.buildActivity(LoginActivity.class));
		}

		/** Logs in and returns the home screen. */
		static NewMainActivity home(String user) throws InterruptedException {
			login(launcher(), user, "123456");
			return open(NewMainActivity.class);
		}

		/** Waits until the app asks for a screen of this class; returns the Intent. */
		static Intent started(Class<?> cls) throws InterruptedException {
			Intent[] in = new Intent[1];
			waitFor(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					&& in[0].getComponent() != null && in[0].getComponent().getClassName().equals(cls.getName()));
			return in[0];
		}

		/** Opens the screen of this class the app asked for. */
		static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
			return open(cls, started(cls));
		}

		/** Opens a screen with the Intent the app builds for it. */
		static <T extends Activity> T open(Class<T> cls, Intent intent) {
			settle();
			if (!stack.isEmpty() && stopped.add(stack.peek().get())) stack.peek().pause().stop();
			return push(Robolectric.buildActivity(cls, intent));
		}

		/** Destroys the finished screens in front and brings back the one under them. */
		static void settle() {
			boolean closed = false;
			for (; !stack.isEmpty() && stack.peek().get().isFinishing(); closed = true) close();
			if (closed && !stack.isEmpty() && stopped.remove(stack.peek().get())) stack.peek().restart().resume();
		}

		/** The user leaves the screen in front and comes back to it. */
		static void reenter() {
			stack.peek().pause().stop().restart().resume();
		}

		private static void close() {
			ActivityController<? extends Activity> c = stack.pop();
			if (!stopped.remove(c.get())) c.pause().stop();
			c.destroy();
		}

		private static <T extends Activity> T push(ActivityController<T> c) {
			stack.push(c.setup());
			return c.get();
		}

		static View decor(Activity a) {
			return a.getWindow().getDecorView();
		}

		/** The first shown view with this id (each home tab has its own title bar). */
		static View shown(View v, int id) {
			if (v.getId() == id && v.isShown()) return v;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View r = shown(((ViewGroup) v).getChildAt(i), id);
				if (r != null) return r;
			}
			return null;
		}

		static void type(Activity a, int id, String text) {
			((EditText) a.findViewById(id)).setText(text);
		}

		static void toastIs(String text) throws InterruptedException {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		}

		/** The texts a grid or list shows in this view of each row (as its adapter draws them). */
		static List<String> rows(AbsListView list, int textId) {
			List<String> r = new ArrayList<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				r.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
			return r;
		}

		static void clickRow(AbsListView list, int position) {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
	}
}
