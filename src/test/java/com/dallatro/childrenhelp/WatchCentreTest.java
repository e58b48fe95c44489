/*
 * Robolectric tests that drive the safety centre against stub servers started once for the whole
 * class. Each test logs in through the Watch helpers and walks the screens. It then checks both
 * the views and the stub's state: members, binder, stored files and platform notices. The stubs
 * are shared, so bindings made by one test can still be there when another runs.
 */
package com.dallatro.childrenhelp;

import static com.dallatro.childrenhelp.Watch.*;
import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Service.MessageService;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.school.PlatformNotices;

/** W1 safety centre, W2 bind, W3 follow, W11 help, W13 test screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchCentreTest {

	/**
	 * The stubs are started once and kept for all tests in the class, so server state carries over
	 * from test to test.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		startStubs();
	}

	/** W1: the grid holds the account's watches from the cloud, each with its unread count, then the add cell. */
	@Test
	public void safetyCentreListsTheWatchesWithTheirUnreadCounts() throws Exception {
		// Queues a system push for LIMING before the centre opens, so the badge is read after the
		// stub already holds it.
		s.watch.pushSystem(LIMING, "low_bat", null);
		DeviceManageActivity dm = centre(PARENT).get();
		List<String> names = grid(dm);
		int mine = 0;
		// The expected number of cells comes from the stub's membership, not a fixed number, so
		// the check holds whichever earlier test bound or followed a watch. For example, if PARENT
		// belongs to two of the three watches, the grid must hold 3 cells.
		for (String id : new String[]{LIMING, "86100002", "86100003"}) if (s.watch.members(id).containsKey(PARENT)) mine++;
		assertEquals(mine + 1, names.size());
		assertEquals("添加设备", last(names));
		TextView badge = ((GridView) dm.findViewById(R.id.deviceGridView)).getChildAt(names.indexOf("李明")).findViewById(R.id.newMsgNum_txt);
		// The badge must equal the sum of the two unread counts; for example, 2 chat and 1 alert
		// show as "3".
		assertEquals("" + (s.watch.unread(PARENT, LIMING, "group_chat") + s.watch.unread(PARENT, LIMING, "safe_alert")), badge.getText());
		dm.findViewById(R.id.title_right_btn).performClick(); // 刷新 keeps one cell per watch
		idle(dm);
		// After the refresh the list must be identical, which catches duplicate cells added on
		// reload.
		assertEquals(names, grid(dm));
	}

	/** W2: the licence page comes before the scanner (cancelled, no scan); the scanned watch is bound, named and shown. */
	@Test
	public void aScannedWatchIsBoundAndNamed() throws Exception {
		ActivityController<DeviceManageActivity> dm = centre(PARENT);
		tapDevice(dm.get(), "添加设备");
		Dialog licence = ShadowDialog.getLatestDialog();
		assertEquals("http://www.service.example/wap/licence.html", shadowOf((WebView) licence.findViewById(R.id.state_web)).getLastLoadedUrl());
		licence.findViewById(R.id.dialog_cancel_btn).performClick();
		assertFalse(licence.isShowing());
		// Cancelling the licence dialog must close it and start no activity.
		assertNull(shadowOf(dm.get()).getNextStartedActivity());

		// This call goes through the licence dialog again and accepts it this time.
		scan(dm.get(), "TZMH-86100002");
		RecordInfoActivity record = open(RecordInfoActivity.class).get();
		// The binding is already on the stub before any name is entered.
		assertEquals(PARENT, s.watch.binder("86100002"));
		((EditText) record.findViewById(R.id.name_edtxt)).setText("小红");
		((EditText) record.findViewById(R.id.relation_edtxt)).setText("妈妈");
		tap(record.findViewById(R.id.ok_btn), "设置成功");
		assertEquals("妈妈", s.watch.members("86100002").get(PARENT));
		// The watch's file is written in the background, so the test waits for it instead of
		// asserting at once.
		waitFor(() -> s.watch.file("86100002").contains("\"_deviceName\":\"小红\""));
		waitFor(() -> PlatformNotices.notices().toString().contains("bind " + PARENT + " 86100002 TZMH-86100002"));
		// Pausing and resuming makes the centre reload its grid.
		dm.pause().resume();
		assertTrue(grid(dm.get()).contains("小红"));
	}

	/** W3: scanning a watch another parent bound turns into a follow; wrong SMS codes are refused, the right one makes a member. */
	@Test
	public void aWatchBoundByAnotherParentIsFollowedWithTheSmsCode() throws Exception {
		// The avatar id is captured before the follow so it can be compared after the file is
		// written back.
		String head = new JSONObject(s.watch.file(LIMING)).getString("_headLocID");
		ActivityController<DeviceManageActivity> dm = centre(VISITOR);
		scan(dm.get(), "TZMH-86100001");
		AttentionActivity follow = open(AttentionActivity.class).get();
		waitFor(() -> s.watch.smsCode(VISITOR, LIMING) != null);
		String code = s.watch.smsCode(VISITOR, LIMING);
		EditText edit = follow.findViewById(R.id.code_edit);
		// A two-digit code is refused before any check against the server.
		edit.setText("12");
		tap(follow.findViewById(R.id.sendCode_btn), "请输入正确的验证码！");
		// This always gives a wrong four-digit code: "9999" becomes "0000", and "0412" becomes
		// "0413".
		edit.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		tap(follow.findViewById(R.id.sendCode_btn), "验证码错误！");
		// Wrong codes must not add a member.
		assertFalse(s.watch.members(LIMING).containsKey(VISITOR));
		edit.setText(code);
		tap(follow.findViewById(R.id.sendCode_btn), "关注成功！");
		AttentionRecordActivity record = open(AttentionRecordActivity.class).get();
		((EditText) record.findViewById(R.id.attent_relation_edtxt)).setText("姥姥");
		tap(record.findViewById(R.id.ok_btn), "设置成功");
		assertEquals("姥姥", s.watch.members(LIMING).get(VISITOR));
		waitFor(() -> PlatformNotices.devices(VISITOR).contains(LIMING));
		dm.pause().resume();
		assertEquals("[李明, 添加设备]", grid(dm.get()).toString());
		// the follower takes the child's avatar over, and the watch's file written back keeps it
		assertEquals(head, ((ChildrenDeviceInfo) ((GridView) dm.get().findViewById(R.id.deviceGridView)).getAdapter().getItem(0)).getDeviceHeadId());
		// Lets the write-back finish before the file is read.
		settle();
		assertEquals(head, new JSONObject(s.watch.file(LIMING)).getString("_headLocID"));
	}

	/** W11: 了解安全 opens the help page. */
	@Test
	public void helpPageIsShown() throws Exception {
		centre(PARENT).get().findViewById(R.id.help_txt).performClick();
		HelpActivity help = open(HelpActivity.class).get();
		assertEquals("了解安全", text(help, R.id.title_txt));
		assertEquals("http://www.childhelp.example/wap/help/help_1st.html", shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl());
	}

	/** W13: the test screen starts the push service, lists the latest positions, opens the safety centre; its own test push is dropped. */
	@Test
	public void testScreenListsPositionsAndOpensTheCentre() throws Exception {
		login(launcher(), PARENT, "123456");
		next(NewMainActivity.class);
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		List<String> services = new ArrayList<>();
		// Drains every service started so far and records its class name.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
		assertTrue(services.contains(MessageService.class.getName()));
		((EditText) test.findViewById(R.id.test_edit)).setText(PARENT);
		((EditText) test.findViewById(R.id.test_edit2)).setText("LC");
		((EditText) test.findViewById(R.id.test_edit3)).setText("0");
		// The position is reported to the stub before the button asks for it.
		s.watch.report(LIMING, 25.0398, 102.7215, 66, "昆明市盘龙区北京路356号");
		test.findViewById(R.id.loctest_btn).performClick();
		idle(test);
		// The screen shows the address followed by a dashed suffix.
		assertTrue(text(test, R.id.testaddr_txt).startsWith("昆明市盘龙区北京路356号------"));

		test.findViewById(R.id.test_btn).performClick();
		DeviceManageActivity dm = open(DeviceManageActivity.class).get();
		idle(dm);
		assertTrue(grid(dm).contains("李明"));
		// Creates the push service so that the test push has somewhere to land.
		Robolectric.setupService(MessageService.class);
		String before = counts(dm);
		test.findViewById(R.id.servicetest_btn).performClick();
		settle();
		// Unchanged counts show that the test push was dropped.
		assertEquals(before, counts(dm));
	}

	/**
	 * Summarizes each stored device as id:chat_system, for example "86100001:2_1", so that two
	 * snapshots can be compared as strings.
	 */
	private static String counts(DeviceManageActivity dm) {
		List<String> r = new ArrayList<>();
		for (ChildrenDeviceInfo c : new ChildrenDeviceControl(dm).Query()) r.add(c.getDeviceId() + ":" + c.getDeviceChatMsgNum() + "_" + c.getDeviceSysMsgNum());
		return r.toString();
	}
}
