/*
 * Exercises the watch map, message list, family chat, device info, QR code and push handling
 * through their screens. Each step is checked against the watch server's records and, for the
 * counters, against the local device table. Tests seed the server first with reports, steps and
 * system messages, then open the screens and poll with waitFor until the screen or server shows
 * the expected result. A per-test media provider lets recordings play; helpers scroll list rows
 * into view and read their adapter items.
 */
package com.dallatro.childrenhelp;

import static com.dallatro.childrenhelp.Watch.*;
import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.*;

import com.amap.api.maps2d.*;
import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Util.Util;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import stub.school.PlatformNotices;

/** W4 map, W5 system messages, W6 family chat, W7 device info, W10 QR code, W12 pushes. */
@RunWith(RobolectricTestRunner.class)
public class WatchTrackTest {

	@BeforeClass
	public static void startServers() throws Exception {
		startStubs();
	}

	@Before
	public void recordingsPlay() {
		// Every media source is given a 400 ms duration, so the players in the message and chat
		// lists can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
	}

	/** W4: the latest position and battery, listen, the day's track, the unread badge, and an SOS moving the map. */
	@Test
	public void mapShowsPositionTrackListenAndSos() throws Exception {
		// A report and a system message are seeded before the map opens, so its first load must
		// show them.
		s.watch.report(LIMING, 25.0477, 102.7050, 88, "昆明市五华区翠湖南路67号翠湖公园");
		s.watch.pushSystem(LIMING, "low_bat", null);
		MapActivity map = map(PARENT, "李明");
		// The baseline is read after the map opens, so the SOS below should raise the badge by
		// exactly one.
		int sys = s.watch.unread(PARENT, LIMING, "safe_alert");
		// The screen text has one line per visible text view, so battery, label and address appear
		// on consecutive lines.
		assertTrue(screen(map).contains("88%\n当前位置\n昆明市五华区翠湖南路67号翠湖公园"));
		assertEquals("startLocWatch", last(s.watch.commands(LIMING)));
		assertEquals("" + sys, text(map, R.id.sysMsgNum_txt));
		tap(map.findViewById(R.id.listener_btn), "监听指令发送成功！");
		assertEquals("startRecord", last(s.watch.commands(LIMING)));
		map.findViewById(R.id.contrail_btn).performClick();
		idle(map);
		// At least six markers: the current position plus five reports for the day.
		assertTrue(amap(map).getMapScreenMarkers().size() >= 1 + 5); // the current one, then the seed's four reports and this one

		push(s.watch.pushSos(LIMING, 25.0398, 102.7215, 35, "昆明市盘龙区北京路356号"));
		waitFor(() -> screen(map).contains("35%\n紧急定位\n昆明市盘龙区北京路356号"));
		// The camera's target must be the SOS latitude to within 1e-5.
		assertEquals(25.0398, amap(map).getCameraPosition().target.latitude, 1e-5); // the map moved there
		assertEquals("" + (sys + 1), text(map, R.id.sysMsgNum_txt));
	}

	/** W5: messages newest first in pages of ten, older pages on scrolling to the end; a recording plays; a position message locates. */
	@Test
	public void messagesPagePlayAndLocate() throws Exception {
		// Twelve messages, more than one page of ten.
		for (int i = 1; i <= 12; i++) s.watch.pushSystem(LIMING, "low_bat", "电量提醒" + i);
		MapActivity map = map(PARENT, "李明");
		map.findViewById(R.id.message_btn).performClick();
		MessageActivity messages = open(MessageActivity.class).get();
		Intent request = lastIntent;
		idle(messages);
		ListView list = messages.findViewById(R.id.msg_list);
		assertEquals(10, list.getAdapter().getCount());
		// The newest of the twelve comes first.
		assertEquals("电量提醒12", titles(list).get(0));
		// Scrolls to the last row and reports the scroll as idle, up to ten times, until the toast
		// says there are no more messages.
		for (int i = 0; i < 10 && !"没有更多的消息了！".equals(ShadowToast.getTextOfLatestToast()); i++) {
			show(list, list.getAdapter().getCount() - 1);
			messages.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			idle(messages);
		}
		List<String> titles = titles(list);
		// Every seeded message appears exactly once, so loading more pages adds no duplicates.
		for (int i = 1; i <= 12; i++) assertEquals(1, Collections.frequency(titles, "电量提醒" + i));
		assertEquals("李明自动定位：昆明市五华区翠湖南路12号", last(titles));

		int record = titles.indexOf("远程监听录音");
		ImageView play = show(list, record).findViewById(R.id.msg_content_title_img);
		play.performClick();
		waitFor(() -> ((AnimationDrawable) play.getBackground()).isRunning());
		// The row's token names the recording file under the app's audio directory, which must be
		// larger than 44 bytes.
		assertTrue(new File(Util.getAudioDirPath(), item(list, record).get("token")).length() > 44);

		int oldest = titles.size() - 1;
		// Clicking the oldest row, a position message, finishes the list with a result for the
		// map.
		list.performItemClick(show(list, oldest), oldest, oldest);
		back(map, messages, request);
		waitFor(() -> screen(map).contains("紧急定位\n昆明市五华区翠湖南路12号"));
		// After that message is read, the safe_alert unread count on the server drops to zero.
		waitFor(() -> s.watch.unread(PARENT, LIMING, "safe_alert") == 0);
	}

	/** W6: history from the cloud, a text sent under my alias, the watch's voice arriving live and playing, no doubles on reopening. */
	@Test
	public void familyChatWithTheWatch() throws Exception {
		MapActivity map = map(PARENT, "李明");
		map.findViewById(R.id.babyInteraction_btn).performClick();
		MsgInteractionActivity chat = open(MsgInteractionActivity.class).get();
		idle(chat);
		assertTrue(screen(chat).contains("放学早点回家"));
		((EditText) chat.findViewById(R.id.msgcontent_edit)).setText("今天降温，穿外套");
		chat.findViewById(R.id.sendmsg_btn).performClick();
		// An emptied input box marks the send as complete.
		waitFor(() -> text(chat, R.id.msgcontent_edit).isEmpty()); // sent: the box is cleared, the row shown
		assertTrue(screen(chat).contains("今天降温，穿外套"));
		// The server stores the text prefixed with the sender's alias for that watch.
		assertEquals(s.watch.members(LIMING).get(PARENT) + ": 今天降温，穿外套", last(s.watch.chats(LIMING)));

		ListView list = chat.findViewById(R.id.msgInteract_list);
		int rows = list.getAdapter().getCount();
		push(s.watch.pushChat(LIMING, "0", ""));
		// The watch's message arrives through the push, not by reloading, and adds exactly one
		// row.
		waitFor(() -> list.getAdapter().getCount() == rows + 1);
		// Index rows is the new row, since the list held rows entries before the push.
		ImageView voice = show(list, rows).findViewById(R.id.msgInteract_img);
		voice.performClick();
		waitFor(() -> ((AnimationDrawable) voice.getBackground()).isRunning());

		chat.finish();
		// Leaving the chat marks the group chat read on the server.
		waitFor(() -> s.watch.unread(PARENT, LIMING, "group_chat") == 0);
		map.findViewById(R.id.babyInteraction_btn).performClick();
		MsgInteractionActivity again = open(MsgInteractionActivity.class).get();
		idle(again);
		// Reopening shows the same rows plus the live one, so history and the pushed row are not
		// counted twice.
		assertEquals(rows + 1, ((ListView) again.findViewById(R.id.msgInteract_list)).getAdapter().getCount());
	}

	/** W7: urgent locate, listen, a heart, the day's steps and rank, then unbinding (the platform hears bind, then unbind). */
	@Test
	public void deviceInfoCommandsHeartsStepsAndUnbinding() throws Exception {
		String id = "86100003";
		ActivityController<DeviceManageActivity> dm = centre(PARENT);
		// Binding a second watch by its scanned code opens the record form for its child.
		scan(dm.get(), "TZMH-86100003");
		RecordInfoActivity record = open(RecordInfoActivity.class).get();
		((EditText) record.findViewById(R.id.name_edtxt)).setText("小刚");
		((EditText) record.findViewById(R.id.relation_edtxt)).setText("爸爸");
		tap(record.findViewById(R.id.ok_btn), "设置成功");
		s.watch.report(id, 25.0406, 102.7123, 64, "昆明市五华区春城小学");
		s.watch.setSteps(id, Util.getNowData(), 3000);
		// The device grid is refreshed by pausing and resuming it, so the new child's entry can be
		// tapped.
		dm.pause().resume();
		tapDevice(dm.get(), "小刚");
		MapActivity map = open(MapActivity.class).get();
		idle(map);
		// Tapping the marker's info window opens the device info screen.
		map.onInfoWindowClick(null);
		DeviceInfoActivity info = open(DeviceInfoActivity.class).get();
		Intent request = lastIntent;
		idle(info);
		// The hearts count is read from the server so the later increment can be checked.
		int hearts = s.watch.bonus(id);
		assertEquals("" + hearts, text(info, R.id.addBonu_txt));
		assertEquals("昆明市五华区春城小学 64%", text(info, R.id.addar_txt) + " " + text(info, R.id.power_txt));

		tap(info.findViewById(R.id.local_btn), "指令发送成功！");
		assertEquals("startEmergencyLoc", last(s.watch.commands(id)));
		tap(info.findViewById(R.id.listener_btn), "指令发送成功！");
		assertEquals("startRecord", last(s.watch.commands(id)));
		tap(info.findViewById(R.id.addBonu_btn), "奖励爱心成功！");
		assertEquals(hearts + 1, s.watch.bonus(id));
		assertEquals("" + (hearts + 1), text(info, R.id.addBonu_txt));
		tap(info.findViewById(R.id.stepState_btn), "统计步数成功！");
		// 3000 is above 2800 and below 3560, so it beats one of the two other counts that day,
		// which matches the expected 50%.
		assertEquals("运动量:3000 击败全国50%小朋友!", text(info, R.id.stepstate_txt)); // of 3560 and 2800 that day

		tap(info.findViewById(R.id.unbinding_btn), "解除绑定成功！");
		// After unbinding, the server holds no binder for the watch.
		assertNull(s.watch.binder(id));
		back(map, info, request);
		// Handing the result back closes the map of the unbound watch.
		assertTrue(map.isFinishing());
		// The platform is told of the unbind later, so the test polls its notices.
		waitFor(() -> PlatformNotices.notices().toString().contains("unbind " + PARENT + " " + id));
		assertFalse(PlatformNotices.devices(PARENT).contains(id));
		dm.pause().resume();
		assertFalse(grid(dm.get()).contains("小刚"));
	}

	/** W10: the QR code shown for a watch reads back as its code. */
	@Test
	public void qrCodeCarriesTheWatchCode() throws Exception {
		deviceInfo(PARENT, "李明").findViewById(R.id.qrCode_btn).performClick();
		QRShowActivity qr = open(QRShowActivity.class).get();
		idle(qr);
		// The QR image is read from the image view's drawable as a bitmap.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrshow_img)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The pixels go through ZXing's luminance source and binarizer; decode throws when no code
		// is found, which fails the test.
		assertEquals("TZMH-86100001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
	}

	/** W12: position and system pushes move the system counter, chat pushes the chat one; logged kinds and other watches move none. */
	@Test
	public void pushesOfEachKindMoveTheirCounter() throws Exception {
		MapActivity map = map(PARENT, "李明");
		// Baselines come from the local device table, where the counters are kept.
		int sys = row(map).getDeviceSysMsgNum(), chat = row(map).getDeviceChatMsgNum();
		push(s.watch.pushNormal(LIMING, 25.0452, 102.7065, 90, "昆明市五华区翠湖南路12号"));
		// A normal position push raises the system counter by one.
		waitFor(() -> ("" + (sys + 1)).equals(text(map, R.id.sysMsgNum_txt)));
		push(s.watch.pushSos(LIMING, 25.0452, 102.7065, 90, "昆明市五华区翠湖南路12号"));
		waitFor(() -> ("" + (sys + 2)).equals(text(map, R.id.sysMsgNum_txt)));
		push(s.watch.pushSystem(LIMING, "record", null));
		waitFor(() -> ("" + (sys + 3)).equals(text(map, R.id.sysMsgNum_txt)));
		// A chat push moves only the chat counter.
		push(s.watch.pushChat(LIMING, "0", ""));
		waitFor(() -> ("" + (chat + 1)).equals(text(map, R.id.chatMsgNum_txt)));
		push(s.watch.pushSystem(LIMING, "low_bat", null));
		// Neither a low-battery message nor a push for another watch may change this watch's
		// counters.
		push(s.watch.pushSystem("86100003", "record", null));
		settle();
		// Both counters are checked together in one string after the last pushes have settled.
		assertEquals((sys + 3) + "_" + (chat + 1), row(map).getDeviceSysMsgNum() + "_" + row(map).getDeviceChatMsgNum());
	}

	private static AMap amap(MapActivity map) {
		return ((MapView) map.findViewById(R.id.map)).getMap();
	}

	private static ChildrenDeviceInfo row(MapActivity map) {
		// Reads the local device table and fails when the child's watch has no row.
		for (ChildrenDeviceInfo c : new ChildrenDeviceControl(map).Query()) if (c.getDeviceId().equals(LIMING)) return c;
		throw new AssertionError("no row");
	}

	/** Scrolls the list to position and returns that row's view. */
	private static View show(ListView list, int position) throws InterruptedException {
		// Selecting the position scrolls the row into view; the view index is then taken relative
		// to the first visible row.
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> item(ListView list, int position) {
		// The list adapter's items are HashMaps of strings, so the unchecked cast holds for these
		// lists.
		return (HashMap<String, String>) list.getAdapter().getItem(position);
	}

	private static List<String> titles(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(item(list, i).get("title"));
		return r;
	}
}
