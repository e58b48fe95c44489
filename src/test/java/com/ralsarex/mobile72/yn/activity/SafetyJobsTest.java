package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.dallatro.childrenhelp.DeviceManageActivity;
import com.ralsarex.mobile72.yn.R;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** The safety tab and attendance, opening the safety service. */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobsTest {
	static final String TEACHER = "13800000001", PARENT = "13800000002", PARENT2 = "13800000004";
	static StubServers s;

	@BeforeClass
	public static void startServers() throws Exception { s = servers(); }

	@After
	public void unpay() { s.school.setPaid(PARENT, false, false); }

	static Activity safeTab(String user) throws Exception {
		LoginActivity login = launcher();
		login(login, user, "123456");
		Activity home = next(NewMainActivity.class);
		((RadioButton) home.findViewById(R.id.tab_three)).setChecked(true);
		waitFor(() -> home.findViewById(R.id.layout_card_record) != null);
		return home;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

	/** Picks a month in the attendance screen's month picker. */
	static void pickMonth(Activity records, int year, int month) {
		records.findViewById(R.id.sms_month).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker years = picker.findViewById(R.id.widget_month_picker_year);
		int was = years.getValue();
		years.setValue(year);
		shadowOf(years).getOnValueChangeListener().onValueChange(years, was, year);
		((NumberPicker) picker.findViewById(R.id.widget_month_picker_month)).setValue(month);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The attendance screen opened from the safety tab, once its first answer (this month) is shown. */
	static Activity records(Activity home) throws InterruptedException {
		home.findViewById(R.id.layout_card_record).performClick();
		Activity records = next(NewCardRecordActivity.class);
		ExpandableListView days = records.findViewById(R.id.cardRecordlist);
		waitFor(() -> days.getExpandableListAdapter() != null);
		return records;
	}

	/** A parent reads a month of the child's card swipes, by day; the watch entry; teachers are sent away. */
	@Test
	public void attendance() throws Exception {
		Activity home = safeTab(PARENT);
		Activity records = records(home);
		ExpandableListView days = records.findViewById(R.id.cardRecordlist);
		assertEquals(0, days.getExpandableListAdapter().getGroupCount());  // none seeded this month
		assertEquals(View.GONE, records.findViewById(R.id.set).getVisibility());  // one child: no choice
		pickMonth(records, 2024, 3);
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 21);
		idle();
		assertTrue(screen(records).contains("考勤\n月份：\n2024年03月\n2024-03-01\n07:40:00\n进校\n16:30:00\n离校\n2024-03-04\n"));

		home.findViewById(R.id.layout_address).performClick();  // the watch module
		Intent watch = shadowOf(home).getNextStartedActivity();
		assertEquals(DeviceManageActivity.class.getName(), watch.getComponent().getClassName());
		assertEquals(PARENT, watch.getStringExtra("telNum"));
		assertEquals("LC", watch.getStringExtra("sign"));

		home = safeTab(TEACHER);
		assertEquals(View.GONE, home.findViewById(R.id.layout_card_record).getVisibility());
		home.findViewById(R.id.layout_card_record).performClick();
		assertEquals("教师不支持该功能！", toast());
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
			assertNotEquals(NewCardRecordActivity.class.getName(), i.getComponent().getClassName());
	}

	/** A parent of two chooses the child whose attendance is shown. */
	@Test
	public void attendanceOfTheChosenChild() throws Exception {
		Activity records = records(safeTab(PARENT2));
		ExpandableListView days = records.findViewById(R.id.cardRecordlist);
		pickMonth(records, 2024, 3);  // the first child, 王芳: no swipes
		idle();
		records.findViewById(R.id.set).performClick();
		AlertDialog children = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择小孩", shadowOf(children).getTitle().toString());
		shadowOf(children).clickOnItem(1);  // 王小华
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 2);
		idle();
		assertTrue(screen(records).endsWith("2024年03月\n2024-03-04\n07:35:10\n进校\n16:20:05\n离校\n2024-03-05\n07:38:42\n进校\n"));
	}

	static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

	/** Asks for a code on the first screen and goes on to the device screen with it. */
	static void deviceScreen(Activity phone) throws InterruptedException {
		phone.findViewById(R.id.get_code).performClick();
		waitFor(() -> !phone.findViewById(R.id.get_code).isEnabled());
		type(phone, R.id.input_get_code, s.school.lastCode(PARENT));
		phone.findViewById(R.id.submit).performClick();
		Activity device = next(NewOpenSafeActivity.class);
		type(device, R.id.input_equipment, "860000000000017");
		type(device, R.id.input_simnum, "13900000001");
		device.findViewById(R.id.submit).performClick();
	}

	/** Phone and code, then device and SIM; the order stays pending until the operator opens it (paid). */
	@Test
	public void openSafetyService() throws Exception {
		LoginActivity login = launcher();
		login(login, PARENT, "123456");
		Activity home = next(NewMainActivity.class);  // nothing in the app opens this screen: its plain Intent
		Activity phone = Robolectric.buildActivity(NewActivateSafeActivity.class, new Intent(home, NewActivateSafeActivity.class))
				.setup().get();
		phone.findViewById(R.id.submit).performClick();  // no code asked for yet
		assertEquals("请获取验证码！", toast());
		type(phone, R.id.input_phone, PARENT);
		deviceScreen(phone);
		waitFor(() -> toast().equals("“安全”业务订购已提交，待运营商确认，目前尚未开通"));
		assertFalse(ShadowToast.showedToast("开启安全成功！"));

		s.school.setPaid(PARENT, false, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));  // the code button comes back
		deviceScreen(phone);
		waitFor(() -> toast().contains("稍后您将收到10086下发的订购信息"));
		assertTrue(ShadowToast.showedToast("开启安全成功！"));
	}
}
