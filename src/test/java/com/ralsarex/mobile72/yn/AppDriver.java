package com.ralsarex.mobile72.yn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallatro.Service.MessageService;
import com.ralsarex.mobile72.yn.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** Drives the app as its users do, from the launcher, against the stand-in servers. */
public final class AppDriver {

	/** Starts the stand-ins and points the app at them; call before the app starts (@BeforeClass). */
	public static StubServers servers() throws Exception {
		return StubServers.start();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Creates each watch service that the app has started and hands it its start intent, as the system does. */
	public static void runWatchService() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (MessageService.class.getName().equals(i.getComponent().getClassName())) {
				Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1);
			}
		}
	}

	/** Screens started here; the finished ones are destroyed when the next one starts, as the system does. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	private static <T extends Activity> T start(ActivityController<T> screen) {
		for (ActivityController<?> c : new ArrayList<>(started)) {
			if (c.get().getApplication() != RuntimeEnvironment.getApplication()) {
				started.remove(c);  // left from an earlier test
			} else if (c.get().isFinishing()) {
				c.pause().stop().destroy();
				started.remove(c);
			}
		}
		started.add(screen);
		return screen.setup().get();
	}

	/** Starts the activity that the app asked for last, as the system would. */
	public static Activity next(Class<? extends Activity> expected) throws InterruptedException {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& intent[0].getComponent() != null
				&& intent[0].getComponent().getClassName().equals(expected.getName()));
		return start(Robolectric.buildActivity(expected, intent[0]));
	}

	public static LoginActivity launcher() {
		return start(Robolectric.buildActivity(LoginActivity.class));
	}

	/** Fills the login form and taps the login button. */
	public static void login(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.input_username)).setText(user);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** What the screen shows: the visible texts, one line per view. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void dump(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) out.append(v instanceof EditText ? "[" + s + "]" : s).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out);
		}
	}
}
