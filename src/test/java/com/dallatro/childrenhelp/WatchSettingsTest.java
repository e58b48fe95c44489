/*
 * Drives the parent's safe-zone and child-profile screens of the watch feature by clicking their
 * views, and checks each change both on screen and in what the watch server stores for the child's
 * watch. The safe-zone test walks the zone list, the add form and the map picker in order. It
 * keeps lastIntent right after opening a screen that returns a result, so back can hand that
 * result to the screen that asked. Small helpers fill the alias and time dialogs, read the aliases
 * the zone list adapter holds, and fetch a stored zone by alias.
 */
package com.dallatro.childrenhelp;

import static com.dallatro.childrenhelp.Watch.*;
import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.amap.api.maps2d.model.LatLng;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** W8 safe zones, W9 child profile and family. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

	/**
	 * The servers are started once for the whole class, before any test opens a screen.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		startStubs();
	}

	/** W8: a zone needs its centre; one is added (centre and address from the map), edited and deleted. */
	@Test
	public void safeZoneIsAddedEditedAndDeleted() throws Exception {
		DeviceInfoActivity info = deviceInfo(PARENT, "李明");
		info.findViewById(R.id.safeZone_btn).performClick();
		ActivityController<SafeZoneActivity> zones = open(SafeZoneActivity.class);
		// The zone list must already hold the child's seeded zones before anything is added.
		idle(zones.get());
		assertTrue(aliases(zones.get()).contains("学校"));

		zones.get().findViewById(R.id.addSafeZone_btn).performClick();
		AddSafeZoneActivity add = open(AddSafeZoneActivity.class).get();
		// Saving before a centre is picked must be refused with a toast asking for the centre.
		tap(add.findViewById(R.id.addnewSafeZone_btn), "请设置安全区中心点！");
		add.findViewById(R.id.addarGps_btn).performClick();
		SafeZoneMapActivity pick = open(SafeZoneMapActivity.class).get();
		// Kept now, before the picker can start anything else, so the picked point can go back to
		// the add form.
		Intent request = lastIntent;
		pick.onMapClick(new LatLng(25.0398, 102.7215));
		pick.findViewById(R.id.radius_add_btn).performClick();
		pick.findViewById(R.id.radius_add_btn).performClick();
		// The radius after two taps on the add button, as the picker's title shows it.
		assertEquals("300米", text(pick, R.id.titleR_txt));
		settle();
		pick.findViewById(R.id.title_right_btn).performClick();
		back(add, pick, request);
		assertEquals("昆明市盘龙区北京路356号", text(add, R.id.addar_txt));
		alias(add, "外婆家");
		time(add, R.id.enterTime_btn, 8, 0);
		time(add, R.id.outTime_btn, 17, 30);
		tap(add.findViewById(R.id.addnewSafeZone_btn), "设置成功！");
		// The map is a copy, so removing the generated id leaves the server's record alone and the
		// rest can be compared as one string.
		Map<String, String> zone = zone("外婆家");
		String id = zone.remove("id");
		// Times are stored as hour times 100 plus minute: 8:00 gives 800 and 17:30 gives 1730.
		assertEquals("{addr=昆明市盘龙区北京路356号, alias=外婆家, latitude=25.0398, longitude=102.7215, in_ts=800, out_ts=1730, days=127, "
				+ "radius=300, safe_level=6}", zone.toString());

		// The list is read again after a pause and resume of the zone screen, and the lookup of
		// the new alias depends on that.
		zones.pause().resume();
		idle(zones.get());
		ListView list = zones.get().findViewById(R.id.safeZone_list);
		int at = aliases(zones.get()).indexOf("外婆家");
		// The row's position stands in for both the position and the id of the click.
		list.performItemClick(list.getChildAt(at), at, at);
		AddSafeZoneActivity edit = open(AddSafeZoneActivity.class).get();
		assertEquals("08:00", text(edit, R.id.enterTime_txt));
		edit.findViewById(R.id.outTime_btn).performClick();  // the picker opens on the zone's own time
		TimePicker out = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_picker);
		// 17 * 100 + 30 = 1730, the same value as the stored out_ts, so the dialog was filled from
		// the zone.
		assertEquals(1730, out.getHour() * 100 + out.getMinute());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The zone was saved with days=127, and the edit form shows all seven weekdays for it.
		assertEquals(" 星期一 星期二 星期三 星期四 星期五 星期六 星期日", text(edit, R.id.againTime_txt));
		alias(edit, "奶奶家");
		tap(edit.findViewById(R.id.addnewSafeZone_btn), "设置成功！");
		// The edit keeps the id, so the same zone is updated rather than a second one added.
		assertEquals(id, zone("奶奶家").get("id"));
		// Only the alias was changed, so the entry time stays at 800.
		assertEquals("800", zone("奶奶家").get("in_ts"));

		zones.pause().resume();
		idle(zones.get());
		at = aliases(zones.get()).indexOf("奶奶家");
		// Calls the list's long-click listener directly to raise the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除安全区：奶奶家?", shadowOf(confirm).getMessage().toString());
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE), "删除成功！");
		// After the delete the zone is gone from the screen's list and from the server.
		assertFalse(aliases(zones.get()).contains("奶奶家"));
		assertNull(zone("奶奶家"));
	}

	/** W9: the child's profile: avatar (to the cloud), my alias (to the cloud), the child's name (binder only), the family. */
	@Test
	public void childProfileAndFamily() throws Exception {
		MapActivity map = map(PARENT, "李明");
		map.findViewById(R.id.title_right_btn).performClick();
		UserActivity user = open(UserActivity.class).get();
		idle(user);
		// Maps each member account to that member's alias for the watch.
		Map<String, String> members = s.watch.members(LIMING);
		assertEquals("李明", text(user, R.id.nickName_txt));
		assertEquals(members.get(PARENT), text(user, R.id.deviceNickName_txt));
		// The family count on the screen is the number of members the server holds.
		assertEquals("" + members.size(), text(user, R.id.familyNum_txt));

		user.findViewById(R.id.user_img).performClick();
		GridView heads = ShadowDialog.getLatestDialog().findViewById(R.id.head_grid);
		// Picks the thirteenth avatar (index 12) in the head grid dialog.
		heads.performItemClick(heads.getChildAt(12), 12, 12);
		// The avatar choice reaches the watch's stored file only later, so the test polls for it.
		waitFor(() -> s.watch.file(LIMING).contains("\"_headLocID\":\"girlhead3_bg\""));

		user.findViewById(R.id.nameFormDevice_btn).performClick();
		rename(user, "老爸");
		assertEquals("老爸", text(user, R.id.deviceNickName_txt));
		// The parent's own alias is written to the server; the child's name below is checked on
		// screen only.
		assertEquals("老爸", s.watch.members(LIMING).get(PARENT));
		user.findViewById(R.id.nickName_btn).performClick();
		rename(user, "小明");
		assertEquals("小明", text(user, R.id.nickName_txt));

		user.findViewById(R.id.attentionlist_btn).performClick();
		AttentionList family = open(AttentionList.class).get();
		idle(family);
		ListView list = family.findViewById(R.id.attention_list);
		// The family list has one row per member the server held when the profile opened.
		assertEquals(members.size(), list.getAdapter().getCount());
		TextView first = list.getChildAt(0).findViewById(R.id.attention_txts), kind = list.getChildAt(0).findViewById(R.id.userType_txt);
		// The first row is the parent, under the new alias and with the account kind beside it.
		assertEquals("老爸 绑定账号", first.getText() + " " + kind.getText());
	}

	/** ChangeNickNameActivity opened for a result: types the name, confirms, hands the result back. */
	private static void rename(Activity user, String name) throws InterruptedException {
		ChangeNickNameActivity nick = open(ChangeNickNameActivity.class).get();
		// Kept right after the rename screen opens, so back returns its result to the profile.
		Intent request = lastIntent;
		((EditText) nick.findViewById(R.id.nickName_edit)).setText(name);
		nick.findViewById(R.id.nickName_btn).performClick();
		// Saving finishes the rename screen later, so the test waits for that before handing the
		// result back.
		waitFor(nick::isFinishing);
		back(user, nick, request);
	}

	private static void alias(AddSafeZoneActivity add, String alias) {
		add.findViewById(R.id.addrName_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.addarNick_edit)).setText(alias);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the alias set by the dialog is on the form before
		// the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void time(AddSafeZoneActivity add, int button, int hour, int minute) {
		add.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = d.findViewById(R.id.time_picker);
		picker.setHour(hour);
		picker.setMinute(minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// As in alias, the looper is idled so the chosen time is on the form before the test goes
		// on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<String> aliases(SafeZoneActivity zones) {
		ListView list = zones.findViewById(R.id.safeZone_list);
		List<String> r = new ArrayList<>();
		// Each adapter item is a HashMap whose "alias" entry is the zone's name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("alias").toString());
		return r;
	}

	/** The watch's zone with that alias, as the cloud keeps it; null if none. */
	private static Map<String, String> zone(String alias) {
		// A LinkedHashMap copy keeps the source's entry order, which the string compared above
		// depends on, and lets the caller remove entries without touching the server's list.
		for (Map<String, String> z : s.watch.zones(LIMING)) if (alias.equals(z.get("alias"))) return new LinkedHashMap<>(z);
		return null;
	}
}
