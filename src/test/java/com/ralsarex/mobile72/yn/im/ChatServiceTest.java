/*
 * Runs the app's chat service inside Robolectric against the stub class-work and IM servers, which
 * are started once for the class. Each test binds a fresh service first, then drives the real
 * login screen. Checks go through the app's content provider, the shadowed notification manager
 * and the servers' own counters. After each test the service is destroyed, and the test waits
 * until the IM server has dropped every session. Most waits poll with waitFor, which fails by
 * throwing AssertionError. waitLong catches that error to give multi-step flows more time.
 */
package com.ralsarex.mobile72.yn.im;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Service.MessageService;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.NewChatActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.im.service.ChatService;
import com.ralsarex.mobile72.yn.im.service.IChatService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServers;
import stub.im.ImServer;

/** The IM service (ChatService) against the class-work and IM stand-ins, as the app binds it. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

	/**
	 * Shared by all tests and all helpers; it is set once in startServers, before any test binds
	 * the service.
	 */
	static StubServers s;
	/**
	 * Controller of the service bound for the current test; bindChat sets it and stopChat destroys
	 * it, so no service outlives its test.
	 */
	ServiceController<ChatService> chat;

	@BeforeClass
	public static void startServers() throws Exception {
		s = servers();
	}

	@Before
	public void bindChat() throws Exception {
		chat = bind();
	}

	@After
	public void stopChat() throws Exception {
		unbind(chat);
	}

	/**
	 * The system's part: SchoolApp's bindService reaches a real ChatService. Then the time a user
	 * takes to type: the service's first check (after 1 s) meets nobody signed in and is refused
	 * (403), as on a phone; a check racing the login could wipe the token the login screen stores.
	 */
	public static ServiceController<ChatService> bind() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class).create();
		// Registers the binder from onBind so that any bindService call for the ChatService
		// component is answered with this one instance; without it SchoolApp's binding would have
		// no service to reach.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
				chat.get().onBind(null));
		// Returning earlier would let the first background check overlap the login that follows.
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("403:")));
		return chat;
	}

	/** Ends the service and waits until the stand-in has let its connection go. */
	public static void unbind(ServiceController<ChatService> chat) throws Exception {
		// destroy runs the service's shutdown, so its IM connection closes.
		chat.destroy();
		ImServer im = servers().im;
		// All three users that these tests bring online must be gone, so that the next test's
		// isOnline checks start from offline.
		waitFor(() -> !im.isOnline(10001) && !im.isOnline(20001) && !im.isOnline(20002));
	}

	public static IChatService service() {
		// The interface SchoolApp keeps for the bound service; it can still be null before the
		// binding is delivered.
		return SchoolApp.getInstance().getChatService();
	}

	public static boolean ready() {
		try {
			// Any exception, such as a failed remote call, counts as not ready so that polling
			// simply continues.
			return service() != null && service().ready();
		} catch (Exception e) {
			return false;
		}
	}

	/** Logs in through the login screen and waits until the service is signed in to the chat server. */
	public static Activity loginAs(String user) throws Exception {
		LoginActivity login = launcher();
		// All test accounts share this password.
		login(login, user, "123456");
		Activity home = next(NewMainActivity.class);
		// ready() is static in ChatService, so the stored roster tells that this login got through
		waitFor(() -> ready() && !rows(Ws.ContactTable.CONTENT_URI, "name", null).isEmpty());
		return home;
	}

	/** waitFor with three times its patience, for a flow of several round trips. */
	static void waitLong(BooleanSupplier done) throws InterruptedException {
		// Runs waitFor up to three times: a success returns at once, and a timeout on tries 0 and
		// 1 is swallowed. On try 2 the AssertionError is rethrown, so the test fails after three
		// full waits.
		for (int i = 0;; i++) {
			try {
				waitFor(done);
				return;
			} catch (AssertionError slow) {
				if (i == 2) throw slow;
			}
		}
	}

	static Account account() {
		// Reads the account stored in the database; getAccount() on the same manager gives the
		// in-memory copy, and the token test compares the two.
		return SchoolApp.getInstance().getAccountManager().getAccountFromdb();
	}

	public static List<String> rows(android.net.Uri uri, String column, String where, String... args) {
		List<String> out = new ArrayList<>();
		// Rows are sorted by _id, so the list keeps insertion order; a null where returns every
		// row, and args fill its ? placeholders.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, "_id");
		while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(column)));
		c.close();
		return out;
	}

	/** "title / text" of every notification shown. */
	public static List<String> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> out = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications())
			out.add(shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		return out;
	}

	static Notification notification(String title) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (title.equals(shadowOf(n).getContentTitle())) return n;
		return null;
	}

	@Test
	public void parentIsSignedInGetsRosterAndMessagesWithVoice() throws Exception {
		byte[] voice = "#!AMR\n voice of the teacher".getBytes("UTF-8");
		// The attachment is stored on the class-work server, and the URL it returns is what the
		// audio message carries.
		String url = s.clazzWork.attach("audio", "y13.amr", voice);
		// Both messages are sent before the parent is online, so they reach the app only once it
		// signs in.
		s.im.sendAs(10001, 20001, "txt", "Y13 明天家长会");
		s.im.sendAs(10001, 20001, "audio", "4," + url);

		loginAs("13800000002");
		assertTrue(s.im.isOnline(20001));
		String me = account().getAccountName();
		// contact_type=1 rows of this account must list the teacher but neither of the other
		// parents, who appear only among contact_type=2 rows.
		List<String> friends = rows(Ws.ContactTable.CONTENT_URI, "name", "account_name=? and contact_type=1", me);
		assertTrue(friends.toString(), friends.contains("张老师") && !friends.contains("李明爸爸") && !friends.contains("王芳妈妈"));
		assertTrue(rows(Ws.ContactTable.CONTENT_URI, "name", "contact_type=2").contains("王芳妈妈"));

		// The audio message is the later of the two, so the wait is on its body; the text message
		// is checked right after.
		waitFor(() -> rows(Ws.MessageTable.CONTENT_URI, "body", "sender_id=10001").contains("4," + url));
		assertTrue(rows(Ws.MessageTable.CONTENT_URI, "body", "type=1 and is_inbound=1").contains("Y13 明天家长会"));
		// The app saves the voice under the attachment's own file name in its voice workspace.
		File copy = new File(SchoolApp.getInstance().getWorkspaceVoice(), "y13.amr");
		// The length is polled first because the download runs in the background; comparing bytes
		// before it finishes would read a partial file.
		waitFor(() -> copy.length() == voice.length);
		assertArrayEquals(voice, Files.readAllBytes(copy.toPath()));
		assertTrue(notifications().toString(), notifications().contains("张老师发来一条消息 / 语音"));
		// No chat with user 10001 is open, so the thread's unread count must equal every message
		// stored from that sender.
		assertEquals(String.valueOf(rows(Ws.MessageTable.CONTENT_URI, "body", "sender_id=10001").size()),
				rows(Ws.ThreadTable.CONTENT_URI, "unread_count", "buddy_id=10001").get(0));
	}

	@Test
	public void pushesRaiseCountersNotifyAndReachTheWatchModule() throws Exception {
		Activity home = loginAs("13800000002");
		Application app = RuntimeEnvironment.getApplication();
		// The watch is registered locally before the pushes, because the secure push names dev_id
		// W13 and must match this device.
		ChildrenDeviceInfo watch = new ChildrenDeviceInfo();
		watch.setDeviceId("W13");
		new ChildrenDeviceControl(app).add(watch);

		s.im.pushNotice(20001, "周五下午开家长会", "2");
		// The secure push carries its detail as Base64 of a JSON object with no line wrapping; the
		// app decodes it and passes it on to the watch module.
		s.im.pushSecure(20001, "安全提醒", "李明已到校", "13800000002", Base64.encodeToString(
				("{\"cmd\":\"record\",\"title\":\"到校\",\"token\":\"t\",\"dev_id\":\"W13\",\"status\":\"1\","
						+ "\"ctime\":\"2024-03-20 08:00\",\"extras\":\"\"}").getBytes("UTF-8"), Base64.NO_WRAP));
		s.im.pushTrain(20001, "家长课堂", "http://example.com/train/1");
		// The three pushes may arrive in any order, so the test waits for a count and then checks
		// the contents as a set.
		waitFor(() -> notifications().size() >= 3);
		assertTrue(notifications().toString(), notifications().containsAll(List.of("通知 / 周五下午开家长会",
				"安全提醒 / 李明已到校", "家长课堂 / http://example.com/train/1")));

		assertEquals("http://example.com/train/1",
				shadowOf(notification("家长课堂").contentIntent).getSavedIntent().getStringExtra("train_url"));
		// The app must have started the watch module's MessageService for the push to reach the
		// device record.
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> MessageService.class.getName().equals(i.getComponent().getClassName())));
		runWatchService(); // the system creates the service it started after the app's push
		// The device's message count reaches 1 only after MessageService has run and matched the
		// push's dev_id.
		waitFor(() -> new ChildrenDeviceControl(app).Query().get(0).getDeviceSysMsgNum() == 1);

		// The count is read before the heartbeat, because earlier heartbeats of the session also
		// count.
		int before = s.im.heartbeats(20001);
		// sendHeartbeat returns how many sessions of user 20001 it sent to, here the one the login
		// opened; the app must answer.
		assertEquals(1, s.im.sendHeartbeat(20001));
		waitFor(() -> s.im.heartbeats(20001) == before + 1);

		// tapping the notice opens the home, whose messages tab shows the counts
		Intent tap = shadowOf(notification("通知").contentIntent).getSavedIntent();
		// The home is built from the notification's own saved intent, as a tap would deliver it.
		String shown = screen(Robolectric.buildActivity(NewMainActivity.class, tap).setup().get());
		// On the messages tab the unread count, label and latest notice text appear as consecutive
		// lines.
		assertTrue(shown, shown.contains("1\n通知公告\n周五下午开家长会\n"));
		assertEquals("1", SchoolApp.getInstance().getDataSource().getUserSecureCount("30001").getMsg_notice_count());
	}

	@Test
	public void aChatOnScreenIsNotNotifiedOthersAre() throws Exception {
		Activity home = loginAs("13800000002");
		// Clears any active chat left from earlier, so only the chat screen opened next can mark a
		// buddy as on screen.
		service().setActiveBuddyId(-99, -99); // no chat on screen
		Activity open = Robolectric.buildActivity(NewChatActivity.class,
				NewChatActivity.getIntent(home, 10001, "", 0, "")).setup().get();

		// With the chat for user 10001 on screen, its message must show there and raise neither a
		// notification nor the unread count.
		s.im.sendAs(10001, 20001, "txt", "Y13 while open");
		waitFor(() -> screen(open).contains("Y13 while open"));
		assertFalse(notifications().toString(), notifications().toString().contains("Y13 while open"));
		assertEquals("0", rows(Ws.ThreadTable.CONTENT_URI, "unread_count", "buddy_id=10001 and chat_type=0").get(0));

		// A message from another user, 20002, arrives while that chat is open, and it is still
		// notified.
		s.im.sendAs(20002, 20001, "txt", "Y13 someone else");
		waitFor(() -> notifications().contains("王芳妈妈发来一条消息 / Y13 someone else"));
	}

	@Test
	public void aRevokedTokenLeadsToAFreshLogin() throws Exception {
		loginAs("13800000002");
		Application app = RuntimeEnvironment.getApplication();
		String old = account().getimAccessToken();
		// Only the class-work server's tokens are revoked; the app learns of it on its next
		// connection.
		s.clazzWork.revokeTokens(20001);

		// the phone moves to Wi-Fi: the service reconnects, is refused (403), fetches a new token
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports a connected Wi-Fi network, and the broadcast below tells the app that
		// connectivity changed.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Fetching a new token takes several round trips, so the wait is tripled. The token must
		// differ from the old one, be non-empty, and the service must be ready.
		waitLong(() -> !old.equals(account().getimAccessToken()) && !account().getimAccessToken().isEmpty() && ready());
		// The token stored in the database and the one in the in-memory account must agree once
		// the refresh is done.
		assertEquals(account().getimAccessToken(),
				SchoolApp.getInstance().getAccountManager().getAccount().getimAccessToken());
		// A message delivered after the refresh shows the new token is in use.
		s.im.sendAs(10001, 20001, "txt", "Y13 after new token");
		waitFor(() -> rows(Ws.MessageTable.CONTENT_URI, "body", "sender_id=10001").contains("Y13 after new token"));

		// AccountChangeReceiver: the service announced its change; a change announced so is re-read by the app
		String changed = "com.ralsarex.mobile72.yn.im.receiver.AccountChangeReceiver";
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> changed.equals(i.getAction())));
		// The database is changed behind the app's back; only the broadcast below makes the
		// in-memory account re-read it.
		SchoolApp.getInstance().getDataSource().updateIMAccessToken(account().getAccountName(), "changed");
		app.sendBroadcast(new Intent(changed));
		waitFor(() -> "changed".equals(SchoolApp.getInstance().getAccountManager().getAccount().getimAccessToken()));
	}
}
