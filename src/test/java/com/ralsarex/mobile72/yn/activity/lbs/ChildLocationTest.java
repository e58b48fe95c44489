/*
 * Drives the app under Robolectric, from the login screen through the main grid to a child's
 * current position, then to the child list and a day's track on the map. The field front holds the
 * one live activity. forward() waits for the next started intent, resolves it, builds the target
 * and then stops the previous screen, acting like a back stack. The overlays, line and marks
 * helpers read the map back as E6 coordinate strings so the tests can compare the points drawn.
 * The servers are started once for the class before either test logs in.
 */
package com.ralsarex.mobile72.yn.activity.lbs;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.LoginActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.data.lbs.ChildPosition2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A parent sees the child's current position, then its track of a chosen day (LBS stand-in, lbs.json). */
@RunWith(RobolectricTestRunner.class)
public class ChildLocationTest {

	/**
	 * The child's number, put into the track intent and into the chat position JSON.
	 */
	static final String DN = "13900000001";

	/** The activity in front; the one before it is stopped when the next comes, as on a device. */
	static ActivityController<? extends Activity> front;

	@BeforeClass
	public static void startServers() throws Exception {
		servers();
	}

	/**
	 * front is set before login so that the first forward() stops the login screen once the main
	 * screen is built.
	 */
	static Activity home(String user) throws Exception {
		front = Robolectric.buildActivity(LoginActivity.class).setup();
		login((LoginActivity) front.get(), user, "123456");
		return forward(NewMainActivity.class);
	}

	/** Starts what the app asked for last (implicit intents resolved through the manifest). */
	static Activity forward(Class<? extends Activity> expected) throws InterruptedException {
		// A one-slot array lets the polling lambda hand the intent back, since a lambda can't
		// assign a local variable.
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent i = in[0];
		// Implicit intents carry no component, so it is resolved through the package manager
		// before the class name is compared.
		if (i.getComponent() == null) i.setComponent(i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		assertEquals(expected.getName(), i.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(expected, i).setup();
		// The previous screen is stopped after the new one is set up, and destroyed only if it
		// called finish, so screens left behind stay alive.
		if (front != null) front.pause().stop();
		if (front != null && front.get().isFinishing()) front.destroy();
		front = c;
		return c.get();
	}

	static <T extends Overlay> List<T> overlays(Activity a, Class<T> type) {
		List<T> r = new ArrayList<>();
		// Keeps the map's overlay order and returns an empty list when nothing matches.
		for (Overlay o : ((MapView) a.findViewById(R.id.mapview)).getOverlays()) if (type.isInstance(o)) r.add(type.cast(o));
		return r;
	}

	static String at(GeoPoint p) {
		// GeoPoint holds degrees times one million, so longitude 102.7090 prints as 102709000.
		return p.getLongitudeE6() + "," + p.getLatitudeE6();
	}

	/** The last line on the map, as "lng,lat" of each point. */
	static List<String> line(Activity a) {
		List<GraphicsOverlay> g = overlays(a, GraphicsOverlay.class);
		List<String> r = new ArrayList<>();
		// Reads the first graphic of the last GraphicsOverlay; with no such overlay, get(-1)
		// throws.
		for (GeoPoint p : g.get(g.size() - 1).getAllGraphics().get(0).getGeometry().getPoints()) r.add(at(p));
		return r;
	}

	/** The start and end markers drawn last. */
	static String marks(Activity a) {
		List<ItemizedOverlay> m = overlays(a, ItemizedOverlay.class);
		ItemizedOverlay<?> last = m.get(m.size() - 1);
		// Needs at least two items in the last ItemizedOverlay: item 0 is the start and item 1 is
		// the end.
		return at(last.getItem(0).getPoint()) + " " + at(last.getItem(1).getPoint());
	}

	static void pickDate(Activity history, Calendar day) throws InterruptedException {
		// Clears old toasts so the wait below is met only by the reply to this date.
		ShadowToast.reset();
		history.findViewById(R.id.title_right_text).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based like the picker's month, so it is passed without adding
		// one.
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Any toast ends the wait, whether it reports a track or an empty day.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void currentPositionThenTrackOfChosenDay() throws Exception {
		Activity home = home("13800000002");
		((RadioButton) home.findViewById(R.id.tab_five)).setChecked(true);
		// Polls until the grid of the fifth tab exists before clicking its item.
		waitFor(() -> home.findViewById(R.id.main_grid) != null);
		((GridView) home.findViewById(R.id.main_grid)).performItemClick(null, 8, 0); // 当前位置
		// the child's last reported point (getpositions), listed and marked
		Activity mine = forward(MyLocationActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.list);
		// One row, the last point the child reported.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The expected time uses the day the test runs, so the check does not depend on a fixed
		// date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(screen(mine), screen(mine).contains("李明\n" + today + " 08:00:00"));
		assertEquals("102712300,25040600", at(overlays(mine, ItemizedOverlay.class).get(0).getItem(0).getPoint()));

		// the children stored on the phone, then a child's track of today
		mine.findViewById(R.id.title_right_text).performClick();
		// The title's right button leads to the list of children stored on the phone.
		Activity children = forward(ChildListactivity.class);
		ListView rows = (ListView) children.findViewById(R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(screen(children).endsWith("历史轨迹\n李明\n"));
		rows.performItemClick(null, 0, 0);
		Activity history = forward(HistoryLocationActivity.class);
		waitFor(() -> "获取学生历史轨迹成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("102706500,25045200", "102709000,25043100", "102712300,25040600"), line(history));
		assertEquals("102706500,25045200 102712300,25040600", marks(history));

		// another day, picked with the date button
		Calendar yesterday = Calendar.getInstance();
		// Adding -1 to the day rolls over month ends, so the first of March gives the last of
		// February.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(history, yesterday);
		assertEquals("获取学生历史轨迹成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, line(history).size());
		assertEquals("102706600,25045000 102707100,25044800", marks(history));
	}

	@Test
	public void emptyDayOnePositionAndBareIntent() throws Exception {
		Activity home = home("13800000002");
		// the track screen as MyLocationActivity opens it for a row
		home.startActivity(HistoryLocationActivity.getIntent(home, DN));
		Activity history = forward(HistoryLocationActivity.class);
		waitFor(() -> "获取学生历史轨迹成功".equals(ShadowToast.getTextOfLatestToast()));
		// a day without a track is told, and the map cleared
		Calendar day = Calendar.getInstance();
		// This day has no track: the "no track" toast must appear and the map must be left with no
		// overlays.
		day.add(Calendar.DAY_OF_MONTH, -3);
		pickDate(history, day);
		assertEquals("当前日期无历史轨迹", ShadowToast.getTextOfLatestToast());
		assertTrue(((MapView) history.findViewById(R.id.mapview)).getOverlays().isEmpty());

		// one position (as a chat location message carries it): one marker titled with its time, no track query
		ChildPosition2 p = ChildPosition2.fromJsonObjectForChat("{\"longitude\":\"102.7090\",\"latitude\":\"25.0431\","
				+ "\"childName\":\"李明\",\"reportDate\":\"2024-03-05 07:50:00\",\"childDn\":\"" + DN + "\"}");
		ShadowToast.reset();
		HistoryLocationActivity.startOnePositon(history, p);
		Activity one = forward(HistoryLocationActivity.class);
		ItemizedOverlay<?> marker = overlays(one, ItemizedOverlay.class).get(0);
		// One overlay of any kind, so no track line is drawn.
		assertEquals(1, overlays(one, Overlay.class).size());
		assertEquals("102709000,25043100 2024-03-05 07:50:00", at(marker.getItem(0).getPoint()) + " " + marker.getItem(0).getTitle());
		assertEquals("102709000,25043100", at(((MapView) one.findViewById(R.id.mapview)).getController().getCenter()));
		// Runs pending main-looper tasks so that any queued track query or toast would happen
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// an intent without extras closes the screen
		Intent bare = new Intent(HistoryLocationActivity.ACTION_CHILD_POSTIONS).setClass(one, HistoryLocationActivity.class);
		// Without extras the screen calls finish during setup, so isFinishing is true at once.
		assertTrue(Robolectric.buildActivity(HistoryLocationActivity.class, bare).setup().get().isFinishing());
	}
}
