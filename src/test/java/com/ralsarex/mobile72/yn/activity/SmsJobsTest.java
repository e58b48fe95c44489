package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.adapter.SmsContactListAdapter;
import com.ralsarex.mobile72.yn.fragment.main.PersonalSettingFragment;
import com.ralsarex.mobile72.yn.task.PullService;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;
import com.telnenix.android.school.SchoolApi;
import com.telnenix.android.school.ext.SchoolApiExt;
import com.telnenix.android.school.model.Sms;
import com.telnenix.android.school.request.AuthenticationRequest;
import com.telnenix.android.school.request.FavoriteSmsRequest;
import com.telnenix.android.school.request.QuerySmsRequest.QueryInboxSmsRequest;
import com.telnenix.android.school.request.QuerySmsType;
import com.telnenix.android.school.request.SmsRequest;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** The home-school SMS boxes, writing and replying, and the new-message alerts. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
	static final String TEACHER = "13800000001", PARENT = "13800000002", PARENT2 = "13800000004",
			TEACHER2 = "13800000005";
	static StubServers s;

	@BeforeClass
	public static void startServers() throws Exception { s = servers(); }

	// ---- helpers ----

	/** The school library as another device of the user: sends and reads what a test needs. */
	static SchoolApiExt api(String user) throws Exception {
		SchoolApiExt api = new SchoolApiExt(RuntimeEnvironment.getApplication(), new SchoolApi.Config() {
			public boolean isDebugable() { return false; }
			public String getHost() { return s.school.host(); }
			public String getSecretKey() { return "DES_KEY_PLACEHOLDER"; }
			public String getOrigin() { return "a01"; }
			public String getAccessToken() { return null; }
		});
		api.authorize(new AuthenticationRequest(user, "123456"));
		return api;
	}

	static void send(SchoolApiExt from, long fromId, int type, String to, String content) throws Exception {
		assertEquals(1, from.sendSms(new SmsRequest(type, fromId, 0, "", to, 0, "", content)).getResult());
	}

	/** The screens the app stacked, top first: the one below a new screen is stopped, as on a device. */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	<T extends Activity> T open(Class<T> c, Intent intent) {
		if (!stack.isEmpty()) stack.peek().pause().stop();
		ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
		stack.push(screen);
		return screen.get();
	}

	/** Starts the screen the app asked for, at once when it asked already (the system does not wait). */
	<T extends Activity> T go(Class<T> c) throws Exception {
		Intent[] in = new Intent[1];
		BooleanSupplier asked = () -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& in[0].getComponent() != null && in[0].getComponent().getClassName().equals(c.getName());
		if (!asked.getAsBoolean()) waitFor(asked);
		return open(c, in[0]);
	}

	/** The Back key: the top screen goes (with those that finished below it), the one below comes back. */
	Activity back() {
		stack.pop().pause().stop().destroy();
		while (stack.peek().get().isFinishing()) stack.pop().destroy();
		return stack.peek().start().resume().get();
	}

	/** Another user logs in: the screens of the one before are gone. */
	Activity home(String user) throws Exception {
		if (!stack.isEmpty()) stack.pop().pause().stop().destroy();
		while (!stack.isEmpty()) stack.pop().destroy();
		LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login(login, user, "123456");
		return go(NewMainActivity.class);
	}

	/** Taps the row of the messages tab whose id is given (0 notices, 1 job SMS, 2 safety SMS). */
	static void tapHomeRow(Activity home, long id) throws Exception {
		ListView rows = home.findViewById(R.id.my_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItemId(i) == id) { rows.performItemClick(null, i, id); return; }
		fail("no row " + id);
	}

	static ListView list(Activity box) {
		return ((PullToRefreshListView) box.findViewById(R.id.base_pull_list)).getRefreshableView();
	}

	static List<String> contents(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(((LocalSmsMeta) list.getAdapter().getItem(i)).getContent());
		return r;
	}

	static void waitForRow(ListView list, String content) throws Exception {
		try {
			waitFor(() -> list.getAdapter() != null && contents(list).contains(content));
		} catch (AssertionError e) {
			throw new AssertionError(content + " not in " + (list.getAdapter() == null ? null : contents(list)), e);
		}
	}

	/** The rows are drawn on the next layout pass after the list changed. */
	static void waitForScreen(Activity a, String text) throws Exception {
		try {
			waitFor(() -> screen(a).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(text + " not on\n" + screen(a), e);
		}
	}

	<T extends Activity> T tapRow(ListView list, String content, Class<T> next) throws Exception {
		int i = contents(list).indexOf(content);
		list.performItemClick(null, i, i);
		return go(next);
	}

	/** Waits for the toast and takes it away, so that the next wait sees only a new one. */
	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Drags the list up past its last row and lets go, as a finger would. */
	static void pullUp(Activity box) throws Exception {
		PullToRefreshListView p = box.findViewById(R.id.base_pull_list);
		p.getRefreshableView().setSelection(p.getRefreshableView().getCount() - 1);
		waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		int[] ys = {350, 330, 200, 10};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
	}

	/**
	 * Waits until a box has loaded (no request or store task left), as a user does before pulling for more,
	 * using the menu or picking another month: a box asks up to three times on opening, and a late answer
	 * would replace the page pulled, be stored under the month picked, or reload the list being marked read.
	 */
	static void settle() throws Exception {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		BooleanSupplier idle = () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle();
		waitFor(() -> idle.getAsBoolean() && idle.getAsBoolean());
	}

	static void pickMonth(Activity box, int year, int month) throws Exception {
		settle();
		box.findViewById(R.id.sms_month).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.widget_month_picker_year)).setValue(year);
		((NumberPicker) d.findViewById(R.id.widget_month_picker_month)).setValue(month);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Unread rows are drawn black, read ones grey. */
	static boolean bold(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.item_content)).getCurrentTextColor() == 0xff000000;
	}

	// ---- boxes ----

	@Test
	public void parentBoxesPageFavouriteAndPickMonth() throws Exception {
		SchoolApiExt teacher = api(TEACHER);
		for (int i = 1; i <= 26; i++) send(teacher, 10001, 2, "20001", "分页通知" + i);

		Activity home = home(PARENT);
		tapHomeRow(home, 0);
		Activity box = go(ReceivedSmsBoxActivity.class);
		ListView list = list(box);
		waitForRow(list, "分页通知26");
		assertTrue(screen(box).startsWith("〈\n通知\n"));
		settle();
		assertEquals(25, list.getAdapter().getCount());
		assertFalse(contents(list).contains("分页通知1"));
		pullUp(box);
		waitForRow(list, "分页通知1");

		Activity detail = tapRow(list, "分页通知26", SmsDetailActivity.class);
		waitForScreen(detail, "来自:张老师\n通知\n");
		detail.findViewById(R.id.sms_detail_favorite).performClick();
		waitForToast("已收藏");
		back();
		back();

		// the home-school favourites box, opened as the app builds its boxes
		Activity fav = open(SmsBoxActivity.class, SmsBoxActivity.getIntent(home, 99, 3, 2));
		ListView favList = list(fav);
		waitForRow(favList, "分页通知26");
		Activity favDetail = tapRow(favList, "分页通知26", SmsDetailActivity.class);
		TextView unfav = favDetail.findViewById(R.id.sms_detail_favorite);
		assertEquals("取消收藏", unfav.getText().toString());
		unfav.performClick();
		waitForToast("已取消收藏");
		back();
		waitFor(() -> !contents(favList).contains("分页通知26"));
		back();

		tapHomeRow(home, 2);
		Activity safe = go(ReceivedSmsBoxActivity.class);
		assertTrue(screen(safe).startsWith("〈\n平安短信\n"));
		pickMonth(safe, 2024, 3);
		waitForRow(list(safe), "平安短信：李明已于07:48到校。");
		waitForScreen(safe, "2024年03月");
	}

	/** Job SMS of a teacher: unread marks, the job favourites box and its search, the cache, the home search. */
	@Test
	public void teacherReadMarksSearchAndCache() throws Exception {
		String a = "教研会A" + System.nanoTime(), b = "教研会B" + System.nanoTime();
		SchoolApiExt wang = api(TEACHER2), zhang = api(TEACHER);
		send(wang, 10002, 1, "10001", a);
		send(wang, 10002, 1, "10001", b);
		for (Sms sms : zhang.getSmsInbox(new QueryInboxSmsRequest(QuerySmsType.JS, 0, a)))
			zhang.favoriteSms(new FavoriteSmsRequest(sms));
		send(api(PARENT), 20001, 8, "10001", "请假条" + a);

		Activity home = home(TEACHER);
		tapHomeRow(home, 1);
		Activity jobs = go(ReceivedSmsBoxActivity.class);
		ListView list = list(jobs);
		waitForRow(list, b);
		assertTrue(screen(jobs).startsWith("〈\n办公短信\n"));
		int ia = contents(list).indexOf(a), ib = contents(list).indexOf(b);
		assertTrue(bold(list, ia) && bold(list, ib));
		settle();
		shadowOf(jobs).clickMenuItem(2);
		waitFor(() -> !bold(list, ia) && !bold(list, ib));
		back();

		// the job favourites box searches the favourites, not the job inbox
		Activity fav = open(SmsBoxActivity.class, SmsBoxActivity.getIntent(home, 1, 6, 1));
		waitForRow(list(fav), a);
		fav.findViewById(R.id.sms_search).performClick();
		EditText key = fav.findViewById(R.id.sms_search_key);
		key.setText("教研会");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = fav.findViewById(R.id.sms_search_list);
		waitFor(() -> found.getAdapter().getCount() > 0);
		assertEquals(List.of(a), contents(found));
		back();

		// the home search box: the key over the home-school inbox
		EditText search = home.findViewById(R.id.search_ed);
		search.setText("请假条");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity results = go(NewSearchReceivedSmsBoxActivity.class);
		ListView hits = results.findViewById(R.id.sms_search_list);
		waitFor(() -> contents(hits).contains("请假条" + a));
		waitForScreen(results, "来自:李明爸爸");
		back();

		// offline, the job inbox shows what it keeps
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapHomeRow(home, 1);
		Activity offline = go(ReceivedSmsBoxActivity.class);
		waitForToast("网络不可用，请检查网络设置");
		waitForRow(list(offline), b);
		assertTrue(contents(list(offline)).contains(a));
	}

	// ---- write and reply ----

	/** The teacher's compose screen with its contacts synced and the drawer open. */
	WriteSmsActivity compose(Activity home, int entry) throws Exception {
		home.findViewById(entry).performClick();
		WriteSmsActivity write = go(WriteSmsActivity.class);
		ExpandableListView contacts = write.findViewById(R.id.sms_contact_list);
		waitFor(() -> contacts.getExpandableListAdapter() != null && contacts.getExpandableListAdapter().getGroupCount() > 0);
		((SlidingDrawer) write.findViewById(R.id.drawer)).open();
		contacts.expandGroup(0);
		waitFor(() -> true);
		return write;
	}

	static List<Sms> inbox(String user, QuerySmsType kind, String key) throws Exception {
		return api(user).getSmsInbox(new QueryInboxSmsRequest(kind, 0, key));
	}

	@Test
	public void teacherWritesParentsReply() throws Exception {
		String text = "请按时完成作业" + System.nanoTime(), answer = "收到，谢谢老师" + System.nanoTime();
		Activity home = home(TEACHER);
		WriteSmsActivity write = compose(home, R.id.sendmsg_layout);
		String picker = screen(write);
		assertTrue(picker, picker.contains("三年级（1）班\n") && picker.contains("李明爸爸\n已订购\n")
				&& picker.contains("王芳妈妈\n已订购\n"));
		write.findViewById(R.id.sms_choose_all_layout).performClick();
		assertTrue(screen(write).contains("全选（已选择 2人 ）"));
		write.findViewById(R.id.submit_btn).performClick();
		((EditText) write.findViewById(R.id.editText_sms_content)).setText(text);
		write.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_send_comment).performClick();
		waitForToast("发送成功");
		Activity outbox = go(SmsBoxActivity.class);
		waitForRow(list(outbox), text);
		waitForScreen(outbox, "发往:李明爸爸,王芳妈妈\n评语\n");
		assertTrue(write.isFinishing());
		assertEquals(text, inbox(PARENT2, QuerySmsType.COMMENT, text).get(0).getContent());

		// the parent answers the comment from its detail screen
		home = home(PARENT);
		tapHomeRow(home, 0);
		Activity box = go(ReceivedSmsBoxActivity.class);
		waitForRow(list(box), text);
		Activity detail = tapRow(list(box), text, SmsDetailActivity.class);
		detail.findViewById(R.id.sms_detail_reply).performClick();
		WriteSmsActivity reply = go(WriteSmsActivity.class);
		assertTrue(screen(reply).startsWith("〈\n联系老师\n收件人：\n张老师\n"));
		((EditText) reply.findViewById(R.id.editText_sms_content)).setText(answer);
		reply.findViewById(R.id.submit).performClick();
		waitForToast("发送成功");
		assertTrue(reply.isFinishing());
		assertEquals("李明爸爸", inbox(TEACHER, QuerySmsType.HS, answer).get(0).getSenderName());

		// and finds it in its outbox
		home = home(PARENT);
		home.findViewById(R.id.sendmsg_layout).performClick();
		Activity sent = go(SmsBoxActivity.class);
		waitForRow(list(sent), answer);
		waitForScreen(sent, "发往:张老师\n");
	}

	@After
	public void orderAgain() { s.school.setSmsOrdered(PARENT2, true); }

	/** The picker offers only parents who ordered the SMS service; no receiver or no text is refused. */
	@Test
	public void refusalsAndOrderedContacts() throws Exception {
		String text = "周五放学提前" + System.nanoTime(), job = "教研组会议" + System.nanoTime();
		s.school.setSmsOrdered(PARENT2, false);
		Activity home = home(TEACHER);
		WriteSmsActivity write = compose(home, R.id.sendmsg_layout);
		assertTrue(screen(write).contains("王芳妈妈\n未订购\n"));
		Dialog before = ShadowDialog.getLatestDialog();
		write.findViewById(R.id.submit).performClick();
		waitForToast("请选择联系人");
		assertSame(before, ShadowDialog.getLatestDialog());

		write.findViewById(R.id.sms_choose_all_layout).performClick();
		assertTrue(screen(write).contains("全选（已选择 1人 ）"));
		write.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_send_notice).performClick();
		waitForToast("请输入短信内容");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		((EditText) write.findViewById(R.id.editText_sms_content)).setText(text);
		write.findViewById(R.id.submit).performClick();
		waitForToast("发送成功");
		waitForRow(list(go(SmsBoxActivity.class)), text);
		assertEquals(1, inbox(PARENT, QuerySmsType.NOTICE, text).size());
		assertTrue(inbox(PARENT2, QuerySmsType.HS, text).isEmpty());
		back();

		// job SMS go to the other teachers, and their outbox is the job outbox
		write = compose(home, R.id.msn_layout);
		assertTrue(screen(write).startsWith("〈\n办公短信\n"));
		write.findViewById(R.id.sms_choose_all_layout).performClick();
		assertEquals("王老师等2人", ((SmsContactListAdapter) ((ExpandableListView) write.findViewById(R.id.sms_contact_list))
				.getExpandableListAdapter()).getSelectedContactName());
		((EditText) write.findViewById(R.id.editText_sms_content)).setText(job);
		write.findViewById(R.id.submit).performClick();
		waitForToast("发送成功");
		Activity jobOutbox = go(SmsBoxActivity.class);
		waitForRow(list(jobOutbox), job);
		waitForScreen(jobOutbox, "发往:王老师,赵老师\n");
		assertEquals(1, inbox(TEACHER2, QuerySmsType.JS, job).size());
	}

	// ---- alerts ----

	/**
	 * The personal settings tab of the old home screen (opened as the lottery and topic screens open it). The
	 * alert rate starts as on a fresh install: the rate keeper outlives the application of a test.
	 */
	Activity settings(String user) throws Exception {
		Activity home = home(user);
		SmsCountUtils.getinstance(home).setRateType(user, SmsCountUtils.DEFAULT_RATE_TYPE);
		Activity main = open(MainActivity.class, new Intent(home, MainActivity.class));
		((RadioButton) main.findViewById(R.id.tab_personal_setting)).setChecked(true);
		waitFor(() -> true);
		return main;
	}

	static void tapSetting(Activity main, int position) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (f instanceof PersonalSettingFragment)
				((GridView) f.getView().findViewById(R.id.main_grid)).performItemClick(null, position, position);
	}

	/** "消息提醒频率", then the choice (none: the one shown checked) and OK; the choice checked when it opened. */
	static String chooseRate(Activity main, int choice) {
		tapSetting(main, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView choices = d.findViewById(R.id.widget_dialog_list);
		String checked = String.valueOf(choices.getAdapter().getItem(choices.getCheckedItemPosition()));
		if (choice >= 0) choices.performItemClick(null, choice, choice);
		d.findViewById(R.id.widget_dialog_positive).performClick();
		return checked;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Runs PullService as its alarm starts it; the notification it posted, or null. */
	static String pull() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		PullService service = Robolectric.buildService(PullService.class).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(nm).getAllNotifications().isEmpty() ? null
				: shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
	}

	@Test
	public void rateSchedulesPullThatNotifies() throws Exception {
		Activity main = settings(PARENT);
		chooseRate(main, 2);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(10 * 60_000L, alarm.interval);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		alarms().fireAlarm(alarm);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PullService.class.getName(), started.getComponent().getClassName());

		pull();  // the counts as they are now
		send(api(TEACHER), 10001, 2, "20001", "明天秋游" + System.nanoTime());
		assertEquals("您有1条新消息，请查收", pull());
		assertNull(pull());

		// the IM service's broadcast reaches SmsBroadCastReceiver, which hands the avatar change (58) on
		List<Integer> codes = new ArrayList<>();
		SchoolApp.getInstance().getTaskManager().registerDataListener((what, data, ok) -> codes.add(what));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ralsarex.mobile.classwork.fragment.main.SmsBroadCastReceiver"));
		waitFor(() -> codes.contains(58));
	}

	/** Off at first, 5 and 30 minutes, off again; the rate shown changes nothing; after a logout a pull does nothing. */
	@Test
	public void ratesAndPullWithoutAccount() throws Exception {
		Activity main = settings(TEACHER);
		assertEquals("关闭提醒", chooseRate(main, -1));  // OK on the rate shown changes nothing
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		chooseRate(main, 0);
		assertEquals(5 * 60_000L, alarms().peekNextScheduledAlarm().interval);
		assertEquals("每5分钟", chooseRate(main, 1));
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(30 * 60_000L, alarms().peekNextScheduledAlarm().interval);
		chooseRate(main, 3);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		chooseRate(main, 2);
		send(api(PARENT), 20001, 8, "10001", "孩子今天请假" + System.nanoTime());
		tapSetting(main, 1);  // logout
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertNull(pull());
	}
}
