/*
 * Drives the chat screens end to end under Robolectric against the stub servers. A user logs in
 * and opens the micro-chat screen from the home. From there the user sends text, pictures and
 * voice notes to a contact and to a class group, and the tests check the frames the IM stub
 * received for each recipient account. The servers start once per class and are shared through the
 * static field, while a ChatService is bound before each test and unbound after it. Static helpers
 * find and tap rows by their text, feed the picture chooser a result and fake a held voice button,
 * and got and gotFile poll the stub's frames through waitFor.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static com.ralsarex.mobile72.yn.im.ChatServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.im.bean.Contact;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.im.service.ChatService;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** The chat screens, from the messages tab, with two accounts on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	/**
	 * Shared by every test and by the static helpers got and gotFile, which read the IM and
	 * class-work stubs from it.
	 */
	static StubServers s;
	/**
	 * Replaced in each test: bound in bindChat and released in stopChat, so no binding outlives
	 * its test.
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

	/** The micro-chat screen, opened from the home's messages tab. */
	static Activity microChat(Activity home) throws Exception {
		// The click on the messages tab's entry must start NewMicroChatActivity, which next hands
		// back as the live screen.
		home.findViewById(R.id.chatroom_layout).performClick();
		return next(NewMicroChatActivity.class);
	}

	/**
	 * Gathers all text depth-first, invisible views included: a TextView gives its text plus a
	 * newline, a ViewGroup joins its children's results, and any other view gives nothing. For
	 * example, a row holding TextViews "A" and "B" gives "A\nB\n".
	 */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder out = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
		return out.toString();
	}

	/** Taps the list row showing text. */
	static void tapRow(ListView list, String text) {
		// Each row is built fresh from the adapter with no convertView rather than read from the
		// on-screen children, so rows scrolled out of view are found too; the first row whose text
		// contains the string wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				// Passing the adapter's own id makes the screen's item listener see the same
				// position and id as a real tap.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		// Reached only when no row matches, which fails the calling test.
		throw new AssertionError("no row " + text);
	}

	static ListView contactList(Activity a) {
		// The PullToRefreshListView wraps the real ListView, which holds the adapter the helpers
		// read.
		return ((PullToRefreshListView) a.findViewById(R.id.base_pull_list)).getRefreshableView();
	}

	/** Frames the stand-in addressed to account id that carry content. */
	static boolean got(long id, String content) {
		// The text must appear verbatim as the JSON string value of "content" in some frame sent
		// to that account.
		return s.im.received(id).stream().anyMatch(f -> f.contains("\"content\":\"" + content + "\""));
	}

	/** Sends the text typed into the chat's input. */
	static void type(Activity room, String text) {
		((TextView) room.findViewById(R.id.chat_input)).setText(text);
		// Setting the text alone sends nothing; only the send button's click hands the input to
		// the chat.
		room.findViewById(R.id.chat_send_btn).performClick();
	}

	/** Whether a frame of contentType sent to id names an attachment of the class-work stand-in holding bytes. */
	static boolean gotFile(long id, String contentType, byte[] bytes) {
		for (String f : s.im.received(id)) {
			// Frames of any other content type are skipped.
			if (!f.contains("\"content_type\":\"" + contentType + "\"")) continue;
			String url = f.replaceAll(".*\"content\":\"(\\d+,)?([^\"]*)\".*", "$2");
			// The digits between "/attachment/" and the next slash are the upload id, and the
			// bytes the class-work stub stored under it are compared. A value without that pattern
			// stays whole, and parseLong then throws.
			if (Arrays.equals(bytes, s.clazzWork.upload(Long.parseLong(url.replaceAll(".*/attachment/(\\d+)/.*", "$1")))))
				return true;
		}
		// A false result lets waitFor keep polling until the upload shows up.
		return false;
	}

	/** Picks a picture (the chooser's answer) in the chat; returns its bytes. */
	static byte[] sendPicture(Activity room, String name) throws Exception {
		// The last byte is the low 8 bits of the name's hash, so pictures sent under different
		// names usually differ, which lets gotFile tell them apart.
		byte[] photo = { (byte) 0xFF, (byte) 0xD8, 'y', '1', '4', (byte) name.hashCode() };
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(jpg.toPath(), photo);
		room.findViewById(R.id.chat_picture_btn).performClick();
		// The picture button must start an activity for result; the shadow records it instead of
		// showing a chooser.
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answering with the recorded request intent routes the result to the screen's
		// onActivityResult under its own request code.
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		return photo;
	}

	/** Holds the voice button (voice mode) for over a second; returns the recorded bytes. */
	static byte[] sendVoice(Activity room) throws Exception {
		// The hold button acts only after chat_mode_btn has switched the chat to voice mode, as
		// both callers do first.
		View hold = room.findViewById(R.id.chat_voice_btn);
		// The down event must come first: the private field read below is expected to name the
		// recording file only after it.
		touch(hold, MotionEvent.ACTION_DOWN, 5, 5);
		byte[] note = ("#!AMR\n" + room.getTitle()).getBytes("UTF-8"); // Robolectric's recorder writes nothing
		// Reflection ties this helper to NewChatActivity: a room of another class makes Field.get
		// throw.
		Field file = NewChatActivity.class.getDeclaredField("mVoiceFile");
		file.setAccessible(true);
		Files.write(((File) file.get(room)).toPath(), note);
		// The test's quick down-up is refused with the too-short toast; holding 1100 ms gets past
		// that.
		Thread.sleep(1100);
		touch(hold, MotionEvent.ACTION_UP, 5, 5);
		return note;
	}

	static void touch(View v, int action, float x, float y) {
		// The event goes straight to v, not through the window, and down and event times are both
		// 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void teacherAndParentChatWithTextPictureAndVoice() throws Exception {
		// The stub's sendAs(20001, 10001, ...) later lands in this chat, so 10001 is this login's
		// IM account and 20001 the contact's.
		Activity micro = microChat(loginAs("13800000001"));
		((RadioGroup) micro.findViewById(R.id.chat_radio)).check(R.id.radio_mid_btn);
		// Contacts load in the background, so the tap waits until more than one row exists.
		waitFor(() -> contactList(micro).getAdapter().getCount() > 1);
		tapRow(contactList(micro), "李明爸爸");
		Activity room = next(NewChatActivity.class);
		// The screen's text opens with the back label and then the contact's name as title.
		assertTrue(screen(room).startsWith("〈\n李明爸爸\n"));

		type(room, "Y14 明天带尺子");
		waitFor(() -> got(20001, "Y14 明天带尺子"));

		byte[] photo = sendPicture(room, "y14.jpg");
		waitFor(() -> gotFile(20001, "picture", photo));

		// Switches the input row to voice mode so the hold button below takes touches.
		room.findViewById(R.id.chat_mode_btn).performClick();
		View hold = room.findViewById(R.id.chat_voice_btn);
		touch(hold, MotionEvent.ACTION_DOWN, 5, 5); // a slip of the finger: too short to send
		touch(hold, MotionEvent.ACTION_UP, 5, 5);
		// The short press sends nothing and only shows this toast.
		assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());
		byte[] note = sendVoice(room);
		waitFor(() -> gotFile(20001, "audio", note));
		// The voice frame's content carries a "1," prefix before its URL, which gotFile strips.
		assertTrue(s.im.received(20001).stream().anyMatch(f -> f.contains("\"content\":\"1,http")));

		s.im.sendAs(20001, 10001, "txt", "Y14 收到，谢谢张老师");
		waitFor(() -> screen(room).contains("Y14 收到，谢谢张老师"));
		String shown = screen(room);
		// The reply proves the screen is live; by then the voice row shows its length and no
		// pending or failed status is left. The screen text is the failure message.
		assertTrue(shown, shown.contains("语音 1″") && !shown.contains("发送中") && !shown.contains("发送失败"));
	}

	@Test
	public void groupChatForwardAndContactPicker() throws Exception {
		Activity home = loginAs("13800000001");
		Activity micro = microChat(home);
		((RadioGroup) micro.findViewById(R.id.chat_radio)).check(R.id.radio_right_btn);
		waitFor(() -> contactList(micro).getAdapter().getCount() > 0);
		// The partial name with its opening bracket picks the group row whose name carries a
		// bracketed suffix.
		tapRow(contactList(micro), "三年级（1）班（");
		Activity group = next(NewChatActivity.class);
		type(group, "Y14 全班：周五春游");
		// One group message reaches every member account, so both 20001 and 20002 must receive it.
		waitFor(() -> got(20001, "Y14 全班：周五春游") && got(20002, "Y14 全班：周五春游"));
		s.im.sendToGroupAs(20002, 530100101, "txt", "Y14 王芳会带水");
		// In a group chat the sender's name line sits above each received text.
		waitFor(() -> screen(group).contains("王芳妈妈\nY14 王芳会带水"));
		byte[] photo = sendPicture(group, "y14-group.jpg");
		group.findViewById(R.id.chat_mode_btn).performClick();
		byte[] note = sendVoice(group);
		// The picture is checked at one member and the voice note at both.
		waitFor(() -> gotFile(20002, "picture", photo) && gotFile(20002, "audio", note) && gotFile(20001, "audio", note));
		// The voice frame to a member names the group id right after its content type, in that key
		// order.
		assertTrue(s.im.received(20002).stream().anyMatch(f -> f.contains("\"content_type\":\"audio\",\"group_id\":530100101")));

		// Starting the micro-chat with a text makes it a forward: ChatContactActivity opens to
		// pick the recipient.
		NewMicroChatActivity.start(group, "Y14 转发：周五春游");
		Activity pickTo = next(ChatContactActivity.class);
		waitFor(() -> contactList(pickTo).getAdapter().getCount() > 1);
		tapRow(contactList(pickTo), "王芳妈妈");
		Activity room = next(NewChatActivity.class);
		// The forwarded text is only placed in the input; nothing goes out until send is tapped.
		assertEquals("Y14 转发：周五春游", ((TextView) room.findViewById(R.id.chat_input)).getText().toString());
		room.findViewById(R.id.chat_send_btn).performClick();
		waitFor(() -> got(20002, "Y14 转发：周五春游"));

		// Built directly because it works as a picker whose result the test reads from its shadow.
		ChatFriendsActivity friends = Robolectric.buildActivity(ChatFriendsActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.expandable_list);
		// The adapter is set only once the friends load, so expanding before that would fail.
		waitFor(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(0);
		// Running the main looper lays out the expanded group, so its children join the flat
		// adapter that tapRow scans.
		shadowOf(Looper.getMainLooper()).idle();
		tapRow(list, "李明爸爸");
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		// The picked contact comes back as a Serializable Contact under the "contact" extra.
		assertEquals("李明爸爸", ((Contact) shadowOf(friends).getResultIntent().getSerializableExtra("contact")).getName());
	}

	@Test
	public void chatsListOpensAndDeletesThreads() throws Exception {
		Activity home = loginAs("13800000001");
		s.im.sendAs(20001, 10001, "txt", "Y14 一号");
		// Each message is awaited in the thread table before the next is sent, so "Y14 二号" is
		// surely the newest thread.
		waitFor(() -> rows(Ws.ThreadTable.CONTENT_URI, "msg_body", null).contains("Y14 一号"));
		s.im.sendAs(20002, 10001, "txt", "Y14 二号");
		waitFor(() -> rows(Ws.ThreadTable.CONTENT_URI, "msg_body", null).contains("Y14 二号"));
		Activity micro = microChat(home);
		ListView list = (ListView) micro.findViewById(R.id.list);
		// Two threads, one per sender, with the newest at the top.
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(screen(micro), screen(micro).contains("王芳妈妈\nY14 二号\n"));

		// swipe the newest row left, tap its delete button and confirm
		View row = list.getChildAt(0);
		// The middle height of the top row is reused for every later touch, so each one hits
		// whatever row sits at position 0.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 200, y);
		// A move from x 200 to 120, 80 pixels leftwards at one height, counts as a swipe and shows
		// that row's delete button.
		touch(list, MotionEvent.ACTION_UP, 120, y);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_delete).getVisibility());
		row.findViewById(R.id.chat_delete).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.widget_dialog_positive).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertFalse(screen(micro).contains("Y14 二号"));

		// a scroll over the row left opens nothing
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		// The same x with a 120-pixel drop counts as a scroll, so no chat opens.
		touch(list, MotionEvent.ACTION_UP, 100, y + 120);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// tap the row left: that chat opens
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		// Down and up at one point make a tap on the top row, now the older thread.
		touch(list, MotionEvent.ACTION_UP, 100, y);
		Activity room = next(NewChatActivity.class);
		assertTrue(screen(room), screen(room).startsWith("〈\n李明爸爸\n") && screen(room).contains("Y14 一号"));
		// Finishing the chat leaves the micro-chat list in place, still loaded, for the next step.
		room.finish();

		// back on the list, a new message puts the deleted chat on top again; tapping it opens it
		s.im.sendAs(20002, 10001, "txt", "Y14 三号");
		// The new message brings the deleted thread back as a second row, on top, so the same
		// height opens it.
		waitFor(() -> list.getChildCount() == 2);
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		room = next(NewChatActivity.class);
		assertTrue(screen(room), screen(room).startsWith("〈\n王芳妈妈\n") && screen(room).contains("Y14 三号"));
	}
}
