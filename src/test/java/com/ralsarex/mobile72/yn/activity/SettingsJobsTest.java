/*
 * Drives the settings screens end to end under Robolectric: each test logs in through the shared
 * helpers (home, open, shown, decor, clickRow, rows, settle, toastIs, type) and taps through the
 * slide menu or the old home's grid. It then checks what the screens show and what the school and
 * community servers received. The servers are started once per class and kept in a static field,
 * so the tests share them. The update test changes the version the server offers and puts it back
 * in a finally block. Dialog checks depend on newDialog telling a newly shown dialog apart from
 * the one seen before.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.screen;
import static com.ralsarex.mobile72.yn.AppDriver.servers;
import static com.ralsarex.mobile72.yn.AppDriver.waitFor;
import static com.ralsarex.mobile72.yn.activity.AccountJobsTest.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.widget.SlideMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** Settings, feedback, skins, guide pages and the avatar screen, from the login screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Set once before any test; tests use it to steer the school server (setVersion) and to read
	 * back what the app sent (feedback, the avatar stored for user id 10001 on the shequ server).
	 */
	static StubServers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		servers = servers();
	}

	/** The home with its slide menu open. */
	static NewMainActivity menu(String user) throws InterruptedException {
		// Opens the slide menu with the title bar's back button and blocks until the SlideMenu
		// reports it is showing, so callers tap menu rows only once the menu is open.
		NewMainActivity home = home(user);
		shown(decor(home), R.id.back).performClick();
		waitFor(((SlideMenu) home.findViewById(R.id.slide_menu))::isMenuShowing);
		return home;
	}

	/** Waits for a dialog other than the one shown before. */
	static Dialog newDialog(Dialog before) throws InterruptedException {
		// Both conditions are needed: the latest dialog must differ from `before` by identity and
		// must be showing. Null accepts any shown dialog. In the logout step, `before` is the
		// about dialog, so the wait ends only when the confirmation replaces it.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Assumes the id names a TextView inside the dialog.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** About shows the version, clear cache empties the stored data, logout goes back to the login screen. */
	@Test
	public void aboutClearCacheAndLogout() throws Exception {
		menu("13800000001").findViewById(R.id.left_menu_layout_set).performClick();
		NewSetActivity set = open(NewSetActivity.class);
		set.findViewById(R.id.layout_regard_app).performClick();
		Dialog about = newDialog(null);
		assertEquals("移动人人通客户端 v1.0", text(about, R.id.widget_dialog_message));
		about.findViewById(R.id.widget_dialog_positive).performClick();
		assertFalse(about.isShowing());
		set.findViewById(R.id.layout_wipe_cache).performClick();
		// The first toast is read straight after the click, before toastIs waits for the second,
		// so these two checks must stay in this order.
		assertEquals("正在清除缓存…", ShadowToast.getTextOfLatestToast());
		toastIs("缓存已清除");
		// After the wipe no account is stored, which is why the login screen below shows an empty
		// user name.
		assertEquals(0, new DataSource(set).getAccounts().length);
		set.findViewById(R.id.layout_exit_login).performClick();
		Dialog logout = newDialog(about);
		assertEquals("确定要退出当前账号吗？", text(logout, R.id.widget_dialog_message));
		logout.findViewById(R.id.widget_dialog_positive).performClick();
		LoginActivity login = open(LoginActivity.class);
		// Logout must finish both the settings screen and the home screen held in
		// NewMainActivity's static instance field.
		assertTrue(set.isFinishing() && NewMainActivity.instance.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.input_username)).getText().toString());
	}

	/** Update check against the stand-in's current, newer and forced versions (the app is 1.0). */
	@Test
	public void updateCheckAnswersCurrentNewerAndForced() throws Exception {
		// The finally block restores the version, even when an assertion fails, so later tests see
		// the server's normal answer.
		try {
			menu("13800000001").findViewById(R.id.left_menu_layout_set).performClick();
			NewSetActivity set = open(NewSetActivity.class);
			// "1.0" equals the app's own version, so the check ends in a toast and no dialog.
			servers.school.setVersion("1.0", false);
			set.findViewById(R.id.layout_new_version).performClick();
			toastIs("已是最新版本");
			servers.school.setVersion("1.1", false);
			set.findViewById(R.id.layout_new_version).performClick();
			Dialog wanted = newDialog(null);
			assertTrue(text(wanted, R.id.widget_dialog_message).startsWith("发现新版本："));
			wanted.findViewById(R.id.widget_dialog_positive).performClick();
			// The shadow application records the started ACTION_VIEW Intent instead of opening it.
			Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://www.example.com/school/school.apk", view.getDataString());
			// Dismissed by hand so that newDialog(wanted) waits for the forced-update dialog and
			// not this one.
			wanted.dismiss();
			servers.school.setVersion("2.0", true);
			set.findViewById(R.id.layout_new_version).performClick();
			Dialog forced = newDialog(wanted);
			assertTrue(text(forced, R.id.widget_dialog_message).startsWith("当前版本已停用"));
			// The forced dialog cannot be cancelled, so only its buttons close it; the negative
			// one finishes the settings screen.
			assertFalse(shadowOf(forced).isCancelable());
			forced.findViewById(R.id.widget_dialog_negative).performClick();  // 退出
			assertTrue(set.isFinishing());
		} finally {
			servers.school.setVersion("1.0.0", false);
		}
	}

	/** Feedback: an empty one is refused on screen; a written one reaches the server. */
	@Test
	public void feedbackRefusesEmptyAndSends() throws Exception {
		menu("13800000002").findViewById(R.id.menu_five_relayout).performClick();
		NewFeedbackActivity feedback = open(NewFeedbackActivity.class);
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.content_ed, "希望增加作业提醒");
		// The counter shows the characters left: the text typed has 8 characters, so 232 left
		// means a limit of 240.
		assertEquals("剩余232个字", ((TextView) feedback.findViewById(R.id.textView_limit_tv)).getText().toString());
		feedback.findViewById(R.id.submit).performClick();
		// The screen finishes after sending; only then are the toast and the server's stored
		// feedback checked.
		waitFor(feedback::isFinishing);
		assertEquals("意见反馈成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(servers.school.feedback().contains("希望增加作业提醒"));
	}

	/**
	 * Throws ClassCastException if the title bar background is not a ColorDrawable.
	 */
	static int titleBarColor(Activity a) {
		return ((ColorDrawable) shown(decor(a), R.id.title_bar).getBackground()).getColor();
	}

	/** From the old home's settings: the chosen skin is kept and colours the title bars; the guide pages close. */
	@Test
	public void skinChoiceIsKeptAndGuidePagesClose() throws Exception {
		// The old home is opened with an explicit Intent from the logged-in home; in its personal
		// settings grid, row 7 opens the skins and row 8 the guide.
		MainActivity old = open(MainActivity.class, new Intent(home("13800000001"), MainActivity.class));
		old.findViewById(R.id.tab_personal_setting).performClick();
		AbsListView grid = (AbsListView) shown(decor(old), R.id.main_grid);
		clickRow(grid, 7);
		SkinManageActivity skins = open(SkinManageActivity.class);
		AbsListView list = (AbsListView) skins.findViewById(R.id.skin_list);
		assertEquals(List.of("默认皮肤", "清新绿", "活力橙"), rows(list, R.id.skin_name));
		clickRow(list, 1);
		int green = skins.getResources().getColor(R.color.skin_green);
		assertEquals(green, titleBarColor(skins));
		skins.findViewById(R.id.back).performClick();
		// Lets the old home resume after Back before its title bar colour is read.
		settle();
		assertEquals(green, titleBarColor(old));
		clickRow(grid, 7);
		list = (AbsListView) open(SkinManageActivity.class).findViewById(R.id.skin_list);
		// Rows are built fresh with a null convertView: only row 1, the skin chosen above, shows
		// the in-use mark.
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE,
					list.getAdapter().getView(i, null, list).findViewById(R.id.skin_in_use).getVisibility());

		clickRow(grid, 8);
		GuideActivity guide = open(GuideActivity.class);
		String pages = screen(guide);
		// The page text is the failure message, so a miss shows what was on screen.
		assertTrue(pages, pages.contains("消息") && pages.contains("校园") && pages.contains("开始使用"));
		guide.findViewById(R.id.guide_start).performClick();
		assertTrue(guide.isFinishing());
	}

	/** The avatar screen the menu's chooser opens (item 0 camera, 1 album), as the system resolves its action. */
	static AvatarSettingActivity avatarScreen(NewMainActivity home, int item) throws InterruptedException {
		// Opens the avatar chooser and takes item 0 (camera) or 1 (album). The started Intent must
		// carry the same number as "type", where -1 means the extra is missing, and must resolve
		// to AvatarSettingActivity. The test then opens the screen with that exact Intent.
		home.findViewById(R.id.user_avater).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(item, pick.getIntExtra("type", -1));
		assertEquals(AvatarSettingActivity.class.getName(),
				home.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		return open(AvatarSettingActivity.class, pick);
	}

	/** Avatar: a cancelled album uploads nothing; a picture from the album goes up (community sign-in first). */
	@Test
	public void avatarFromTheAlbumIsUploaded() throws Exception {
		NewMainActivity home = menu("13800000001");
		AvatarSettingActivity avatar = avatarScreen(home, 1);
		// The avatar screen asks for content at once; the test answers in place of the system
		// picker.
		Intent get = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// Cancelling finishes the screen, and nothing is stored for user 10001.
		shadowOf(avatar).receiveResult(get, Activity.RESULT_CANCELED, null);
		assertTrue(avatar.isFinishing());
		assertNull(servers.shequ.avatar(10001));
		// Lets the first avatar screen's pending work end before the second round begins.
		settle();

		avatar = avatarScreen(home, 1);
		get = shadowOf(avatar).getNextStartedActivityForResult().intent;
		// The last assertion compares these bytes with the ones the server stored, so the upload
		// must carry the file unchanged.
		byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 'a', 'v', 'a', 't', 'a', 'r'};
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		Files.write(file.toPath(), picture);
		shadowOf(avatar).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The screen finishes after the upload, and only then are the toast and the stored bytes
		// checked.
		waitFor(avatar::isFinishing);
		assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(picture, servers.shequ.avatar(10001));
	}
}
