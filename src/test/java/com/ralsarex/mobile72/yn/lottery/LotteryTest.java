/*
 * Drives the lottery screens of the running app against the stub servers, keeping its own back
 * stack of activity controllers. forward takes the next started activity's intent, checks its
 * class and pushes it; back unwinds the stack the way the system would. Shake draws depend on the
 * real wall clock, so window() picks which branch of assertions applies. The prize screen then
 * compares the server's record of this run's draws and wins with the counts the test kept.
 */
package com.ralsarex.mobile72.yn.lottery;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.MainActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.exceptions.ServerException;
import com.ralsarex.mobile72.yn.task.TaskManager;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The lottery hub, its draws by the stand-in's clock and record, and my prizes. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	/** The back stack: only the top activity is started, as on a device. */
	static Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/**
	 * Servers start once for the class; the returned handle is not kept because the tests talk to
	 * the app only.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		servers();
	}

	static Activity forward(Class<? extends Activity> expected) throws InterruptedException {
		// A one-element array lets the lambda below hand the intent it found back out to the
		// method.
		Intent[] in = new Intent[1];
		// Polls until the app has started an activity; each intent is taken off the shadow's queue
		// once.
		waitFor(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), in[0].getComponent().getClassName());
		return push(in[0]);
	}

	static Activity push(Intent i) {
		// setup runs create, start and resume on the new activity before the previous top is
		// paused and stopped.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(i), i).setup();
		ActivityController<? extends Activity> top = stack.peek();
		if (top != null) top.pause().stop();
		// An activity that finished itself is destroyed and dropped as it is covered, so back
		// never returns to it.
		if (top != null && top.get().isFinishing()) stack.pop().destroy();
		stack.push(c);
		return c.get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An intent naming a class the test cannot load fails the test at once.
			throw new AssertionError(e);
		}
	}

	/** Closes the top activity and shows the one below. */
	static Activity back() {
		// The top is destroyed outright; the loop below also drops every finished activity beneath
		// it.
		stack.pop().pause().stop().destroy();
		while (stack.peek().get().isFinishing()) stack.pop().destroy();
		// restart then resume brings the revealed activity back to the foreground as on a device.
		return stack.peek().restart().resume().get();
	}

	/** Logs in and opens the old home's personal settings tab (the app opens MainActivity with this intent). */
	static Activity settings(String user) throws Exception {
		// Starts from an empty stack, so state left by an earlier test cannot reach this one.
		stack.clear();
		stack.push(Robolectric.buildActivity(LoginActivity.class).setup());
		login((LoginActivity) stack.peek().get(), user, "123456");
		Activity home = forward(NewMainActivity.class);
		// MainActivity is pushed directly with this intent rather than waiting for the app to
		// start it.
		Activity main = push(new Intent(home, MainActivity.class));
		((RadioButton) main.findViewById(R.id.tab_personal_setting)).setChecked(true);
		// Running the main looper's pending tasks lets the tab switch finish before the grid is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static void tapSetting(Activity main, int position) {
		View page = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content + ":" + R.id.tab_personal_setting).getView();
		((GridView) page.findViewById(R.id.main_grid)).performItemClick(null, position, 0);
	}

	static String toastAfter(Runnable tap) throws InterruptedException {
		// Toasts are reset first, so the count and text below come from this tap alone.
		ShadowToast.reset();
		tap.run();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shake window ("10", "15", "20") the wall clock is in, or null; first waits out the last seconds before a window opens or closes. */
	static String window() throws InterruptedException {
		String t;
		// Formats the wall clock as HH:mm:ss. In the last 30 seconds before a window opens or
		// closes it sleeps a second and reads again. Example: "09:59:45" is at or past "09:59:30",
		// so the loop waits until "10:00:00", which falls in window "10".
		while ((t = new SimpleDateFormat("HH:mm:ss").format(new Date())).substring(0, 5).matches("(09|14|19|23):59|(10|15|20):30")
				&& t.compareTo(t.substring(0, 6) + "30") >= 0) Thread.sleep(1000);
		for (String w : new String[] {"10", "15", "20"})
			if (t.compareTo(w + ":00") >= 0 && t.compareTo(w + ":30:59") <= 0) return w;
		return null;
	}

	static ShadowSensorManager sensors() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager s = shadowOf(sm);
		// The shadow has no accelerometer by default; one is added so the shake screen can
		// register its listener.
		if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) s.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return s;
	}

	/** One shake of the phone: two accelerometer readings about 100 ms apart (ShakeListener reads the wall clock). */
	static void shake(ShadowSensorManager s) throws InterruptedException {
		Sensor acc = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Thread.sleep(1600); // one shake counts per 1.5 s
		// The first reading is a phone at rest, and the second, 100 ms later, jumps sharply on two
		// axes; the change between them is the shake.
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0f, 0f, 9.8f}).build());
		Thread.sleep(100);
		s.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {80f, 80f, 9.8f}).build());
	}

	/**
	 * Every winning result screen must show one of these prize names.
	 */
	static final String[] PRIZES = {"3M流量", "5M流量", "10M流量", "30M流量", "70M流量", "1元话费", "2元话费", "3元话费", "5元话费", "10元话费"};

	@Test
	public void hubDrawsShakesAndPrizes() throws Exception {
		// The sensor is prepared before any screen opens, so the shake screen finds it when it
		// registers.
		ShadowSensorManager sensors = sensors();
		Activity main = settings("13800000002");
		tapSetting(main, 9); // 抽奖
		Activity hub = forward(LotteryActivity.class);
		// the rules of each campaign, and back
		int[] details = {R.id.active1_detail_btn, R.id.active2_detail_btn, R.id.active3_detail_btn, R.id.active4_detail_btn, R.id.active5_detail_btn};
		Class<?>[] rules = {LotteryLoginDetailActivity.class, LotteryShakeDetailActivity.class, LotterySecKillDetailActivity.class,
				LotteryPraiseDetailActivity.class, LotteryThanksDetailActivity.class};
		for (int i = 0; i < details.length; i++) {
			hub.findViewById(details[i]).performClick();
			Activity page = forward(rules[i].asSubclass(Activity.class));
			// Each rules page opens with the campaign's label followed by its ordinal character in
			// order, first to fifth.
			assertTrue(screen(page), screen(page).startsWith("活动" + "一二三四五".charAt(i) + "："));
			page.findViewById(R.id.lottery_close_btn).performClick();
			assertTrue(page.isFinishing());
			back();
		}
		// the login draw, once a day; the seckill stays closed (2014 campaign days)
		int wins = 0;
		String first = toastAfter(() -> hub.findViewById(R.id.active1_join_btn).performClick());
		// A first draw either wins or thanks the user; only a win is counted toward the prize
		// page.
		assertTrue(first, first.matches("恭喜您获得登录奖|谢谢参与"));
		if (first.startsWith("恭喜")) wins++;
		assertEquals("今天已经参加过登录抽奖了，明天再来吧", toastAfter(() -> hub.findViewById(R.id.active1_join_btn).performClick()));
		assertEquals("不在活动时间内", toastAfter(() -> hub.findViewById(R.id.active3_join_btn).performClick()));

		// shaking: three tries in a window, none outside
		hub.findViewById(R.id.active2_join_btn).performClick();
		// The window is read once, so the branch chosen stays fixed for the rest of the shaking.
		String w = window();
		Activity shaker = forward(LotteryShakeActivity.class);
		int shakes = 0;
		if (w == null) {
			assertEquals("3", text(shaker, R.id.shake_num));
			assertEquals(View.VISIBLE, shaker.findViewById(R.id.shake_again_disable).getVisibility());
			// Outside a window no listener is registered, so the shake below must change nothing.
			assertTrue(sensors.getListeners().isEmpty());
			ShadowToast.reset();
			shake(sensors);
			// Any toast a shake caused would be posted to the main looper; idling it first makes
			// the zero count meaningful.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, ShadowToast.shownToastCount());
		} else {
			Activity result = null;
			while (result == null) {
				ShadowToast.reset();
				shake(sensors);
				shakes++;
				// Every shake lowers the displayed count by one from three, whether or not it
				// wins.
				assertEquals(String.valueOf(3 - shakes), text(shaker, R.id.shake_num));
				// A shake ends either in a no-win toast or in a started result screen; the intent
				// is only peeked so that forward can take it.
				waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				if (next != null) {
					result = forward(activityClass(next));
				} else {
					assertEquals("很遗憾，没有摇中", ShadowToast.getTextOfLatestToast());
					// A no-win toast can follow only the first or second shake; the third must
					// open a result screen.
					assertTrue(shakes < 3);
				}
			}
			String shown = screen(result);
			if (result instanceof LotteryLostActivity) {
				// The lost screen appears only once all three shakes are used.
				assertEquals(3, shakes);
			} else {
				wins++;
				assertTrue(shown, Arrays.stream(PRIZES).anyMatch(shown::contains));
			}
			assertTrue(shaker.isFinishing());
			result.findViewById(R.id.lottery_again_btn).performClick();
		}
		while (!(stack.peek().get() instanceof LotteryActivity)) back();
		// The hub finishes on the back key, and back() then shows the screen below it.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hub.isFinishing());
		back();

		// my prizes by month: this month's draws as the stand-in recorded them, none a year ago
		tapSetting(main, 10); // 我的奖品
		Activity mine = forward(LotteryMyActivity.class);
		String shaken = String.valueOf(shakes);
		// The prize page loads in the background; the wait is on the shake count, after which the
		// other counts are read.
		waitFor(() -> text(mine, R.id.lottery_shake_num).equals(shaken));
		assertEquals(String.valueOf(wins), text(mine, R.id.lottery_num));
		// The list holds one row per win.
		assertEquals(wins, ((PullToRefreshListView) mine.findViewById(R.id.base_pull_list)).getRefreshableView().getAdapter().getCount());
		mine.findViewById(R.id.sms_month).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker year = picker.findViewById(R.id.widget_month_picker_year);
		// Going back one year selects a month with no draws recorded, so both counts must read
		// zero.
		year.setValue(year.getValue() - 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(mine, R.id.lottery_num).equals("0") && text(mine, R.id.lottery_shake_num).equals("0"));
	}

	/** Waits for the stand-in's answer to a draw: a toast, or a result screen. */
	static String reply() throws InterruptedException {
		waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Unlike the peek above, this call consumes the intent, so the next reply starts from an
		// empty queue.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Returns the opened screen's short class name, or otherwise the latest toast text.
		return next != null ? next.getComponent().getShortClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void gatesRefuseAndFailuresAreShown() throws Exception {
		// This account is the teacher, so the parents-only praise campaign must refuse it.
		Activity main = settings("13800000001");
		tapSetting(main, 9);
		Activity hub = forward(LotteryActivity.class);
		// a teacher joining the parents' praise campaign is told so
		assertEquals("本活动仅限家长参加", toastAfter(() -> hub.findViewById(R.id.active4_join_btn).performClick()));

		// shakes: refused outside the windows; three a window, counted on the phone
		hub.findViewById(R.id.active2_join_btn).performClick();
		String w = window();
		LotteryShakeActivity shaker = (LotteryShakeActivity) forward(LotteryShakeActivity.class);
		int drawn = 0;
		if (w == null) {
			// startLottery is called directly, without a sensor, so the time-window check is
			// reached on its own.
			assertEquals("现在不是摇奖时间，每天10:00-10:30、15:00-15:30、20:00-20:30可以摇奖", toastAfter(shaker::startLottery));
		} else {
			for (int i = 0; i < 3; i++) {
				Thread.sleep(900); // a second shake within 800 ms is ignored
				ShadowToast.reset();
				shaker.startLottery();
				// drawn counts the tries whose reply is anything but that one toast, which the
				// test treats as no draw.
				if (!"您今天已经中过奖了".equals(reply())) drawn++;
			}
			// Three tries used up the window's count on screen.
			assertEquals("0", text(shaker, R.id.shake_num));
			Thread.sleep(900);
			assertEquals("本时段的摇奖次数已用完", toastAfter(shaker::startLottery));
			shaker.finish();
			back();
			hub.findViewById(R.id.active2_join_btn).performClick();
			Activity again = forward(LotteryShakeActivity.class);
			// Reopening the shake screen keeps the used count and the disabled overlay, so the
			// limit holds across screens.
			assertEquals("0", text(again, R.id.shake_num));
			assertEquals(View.VISIBLE, again.findViewById(R.id.shake_again_disable).getVisibility());
		}
		// Finishes whichever shake screen is on top and returns to the hub.
		stack.peek().get().finish();
		back();

		// the seckill (opened as the hub opens it on a campaign day): fewer than 66 shakes this month
		LotterySecKillActivity.start(hub);
		Activity sec = forward(LotterySecKillActivity.class);
		waitFor(() -> sec.findViewById(R.id.progress_container).getVisibility() == View.GONE);
		// The month's shake count on the seckill screen must equal the draws this test made.
		assertEquals(String.valueOf(drawn), text(sec, R.id.sectitle_count));
		assertEquals("本月摇奖满66次才能参加秒杀", toastAfter(() -> sec.findViewById(R.id.lottery_seckill_btn).performClick()));
		// a failed draw (as the task layer reports one) is told, and the screen stays
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), toastAfter(() -> TaskManager.getInstance()
				.updateResult(76, new RemoteErrorData(new ServerException("HTTP 500")), false)));
		assertFalse(sec.isFinishing());

		// the result screens a seckill would open
		LotterySecKillWinActivity.start(sec, 33);
		Activity win = forward(LotterySecKillWinActivity.class);
		win.findViewById(R.id.lottery_win_btn).performClick();
		Activity mine = forward(LotteryMyActivity.class);
		// This prize page is opened for the teacher account, and the teacher view must be visible.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.praise_view_teacher).getVisibility());
		LotteryChargeActivity.start(mine, 9);
		assertEquals("5元话费", text(forward(LotteryChargeActivity.class), R.id.shake_charge));
	}
}
