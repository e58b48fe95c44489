/*
 * Exercises the new main screen's five tabs and its slide menu, the visitor account, the older
 * MainActivity's grids, the training and discover tabs, and the messages tab, starting from a
 * login through helpers imported from AccountJobsTest.Screens. The servers are started once for
 * the class. Most tests tap a view and pass the screen they expect to start to `started`; the
 * messages test first writes notice counters into the local database and re-enters the screen so
 * that the tab reads them.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.servers;
import static com.ralsarex.mobile72.yn.AppDriver.waitFor;
import static com.ralsarex.mobile72.yn.activity.AccountJobsTest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallatro.childrenhelp.DeviceManageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.lbs.MyLocationActivity;
import com.ralsarex.mobile72.yn.data.UserNoticeCount;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.lottery.LotteryActivity;
import com.ralsarex.mobile72.yn.lottery.LotteryMyActivity;
import com.ralsarex.mobile72.yn.widget.FileDialog;
import com.ralsarex.mobile72.yn.widget.SlideMenu;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home (new and old) and messages tab, from the login screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		// Starts the servers once; this class keeps no handle to them.
		servers();
	}

	/** Each tab's back button opens the slide menu, which shows the user and opens its entries. */
	@Test
	public void slideMenuOpensFromEachTabAndLeadsToItsEntries() throws Exception {
		// A teacher account.
		NewMainActivity home = home("13800000001");
		SlideMenu menu = (SlideMenu) home.findViewById(R.id.slide_menu);
		for (int tab : new int[] {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four, R.id.tab_five}) {
			home.findViewById(tab).performClick();
			// The tab's back button may be laid out after the tab is clicked, so the test waits
			// until it is shown.
			waitFor(() -> shown(decor(home), R.id.back) != null);
			shown(decor(home), R.id.back).performClick();
			waitFor(menu::isMenuShowing);
			assertTrue(home.findViewById(R.id.menu_frame).isShown());
			// Back closes the open menu and does not finish the main screen.
			home.onBackPressed();
			assertFalse(menu.isMenuShowing() || home.isFinishing());
		}
		// The menu header shows the logged-in teacher's name.
		assertEquals("张老师", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
		home.findViewById(R.id.menu_four_relayout).performClick();
		started(NewMyAppActivity.class);
		home.findViewById(R.id.menu_five_relayout).performClick();
		started(NewFeedbackActivity.class);
		home.findViewById(R.id.left_menu_layout_set).performClick();
		started(NewSetActivity.class);
		home.findViewById(R.id.menu_one_relayout).performClick();
		// The first menu entry only shows a dialog saying the feature is not open yet.
		assertEquals("该功能暂未开放！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Visitor menu: named 游客, feedback refused, its settings entry logs out to the login screen. */
	@Test
	public void visitorMenuRefusesFeedbackAndLogsOut() throws Exception {
		NewMainActivity home = home("13800000009");
		assertEquals("游客", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
		assertEquals("退出登录", ((TextView) home.findViewById(R.id.set_tv)).getText().toString());
		home.findViewById(R.id.menu_five_relayout).performClick();
		assertEquals("游客账号无法查看！", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.left_menu_layout_set).performClick();
		// Confirming the logout dialog returns to the login screen, finishes home and leaves no
		// stored accounts.
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
		started(LoginActivity.class);
		assertTrue(home.isFinishing());
		assertEquals(0, new DataSource(home).getAccounts().length);
	}

	/** The old home shows its class space, study space and personal settings grids and opens their entries. */
	@Test
	public void oldHomeShowsItsGridsAndOpensTheirEntries() throws Exception {
		// The old home is opened from an intent built on a freshly logged-in new home.
		MainActivity old = open(MainActivity.class, new Intent(home("13800000001"), MainActivity.class));
		assertEquals(List.of("即时聊天", "个人网盘", "当前位置"),
				rows((AbsListView) shown(decor(old), R.id.main_grid), R.id.main_grid_text));
		old.findViewById(R.id.tab_study_space).performClick();
		AbsListView study = (AbsListView) shown(decor(old), R.id.main_grid);
		assertEquals(List.of("题库", "每周一练", "每日一练", "自主学习", "本地文件", "教学应用", "即时聊天", "个人网盘",
				"当前位置", "微课"), rows(study, R.id.main_grid_text));
		// Paired with the grid by index; the first four all start ResourceMainActivity and differ
		// only by from_section, 0 to 3.
		Class<?>[] targets = {ResourceMainActivity.class, ResourceMainActivity.class, ResourceMainActivity.class,
				ResourceMainActivity.class, FileDialog.class, AppListActivity.class, NewMicroChatActivity.class,
				NetworkDiskActivity.class, MyLocationActivity.class, WeiKeiActivity.class};
		for (int i = 0; i < targets.length; i++) {
			clickRow(study, i);
			Intent in = started(targets[i]);
			if (i < 4) assertEquals(i, in.getIntExtra("from_section", -1));
		}
		old.findViewById(R.id.tab_personal_setting).performClick();
		AbsListView settings = (AbsListView) shown(decor(old), R.id.main_grid);
		// Of the eleven settings entries, only rows 0, 7, 8, 9 and 10 are tapped, each paired by
		// index with the screen at the same index.
		assertEquals(11, settings.getAdapter().getCount());
		int[] rows = {0, 7, 8, 9, 10};
		Class<?>[] screens = {ChangePasswordActivity.class, SkinManageActivity.class, GuideActivity.class,
				LotteryActivity.class, LotteryMyActivity.class};
		for (int i = 0; i < rows.length; i++) {
			clickRow(settings, rows[i]);
			started(screens[i]);
		}
	}

	/** 培训 says there is none until a training notice brings its page; 发现 shows the study entries. */
	@Test
	public void trainingAndFindTabsShowWhatTheyAreFor() throws Exception {
		// A parent account.
		NewMainActivity home = home("13800000002");
		home.findViewById(R.id.tab_four).performClick();
		waitFor(() -> shown(decor(home), R.id.train_empty) != null);
		assertEquals("暂无培训内容", ((TextView) shown(decor(home), R.id.train_empty)).getText().toString());
		home.findViewById(R.id.tab_five).performClick();
		waitFor(() -> shown(decor(home), R.id.main_grid) != null);
		assertEquals("发现", ((TextView) shown(decor(home), R.id.title)).getText().toString());
		assertEquals(10, ((AbsListView) shown(decor(home), R.id.main_grid)).getAdapter().getCount());
		// ChatService's training notice: the old home on its training tab, showing the page.
		String url = "http://127.0.0.1:1/train/1.html";
		// The intent carries train_url and the single-top flag, and the old home must open on its
		// training tab with that page loaded.
		MainActivity old = open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(home, MainActivity.class).putExtra("train_url", url).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		assertTrue(((RadioButton) old.findViewById(R.id.tab_train)).isChecked());
		assertEquals(url, shadowOf((WebView) shown(decor(old), R.id.train_web)).getLastLoadedUrl());
	}

	/** The IM service's counters show and clear when opened; the banner shows the news API's articles; search. */
	@Test
	public void messagesTabCountersBannerAndSearch() throws Exception {
		NewMainActivity home = home("13800000001");
		DataSource db = new DataSource(home);
		// What ChatService stores on a notice (type 2) and on a secure message.
		UserNoticeCount notice = db.getUserNoticeCount("10001");
		notice.setMsg_notice_jshd_count("2");
		notice.setMsg_notice_bgdx_count("1");
		notice.setMsg_content("明天开家长会");
		notice.setMsg_type("2");
		db.insertUserNoticeCount(notice);
		UserSecureCount secure = db.getUserSecureCount("10001");
		secure.setMsg_notice_count("3");
		secure.setMessage("李明已到校");
		db.insertUserSecureCount(secure);
		reenter();
		AbsListView list = (AbsListView) shown(decor(home), R.id.my_list);
		// The first and third rows carry the seeded counts and texts; the middle row shows a count
		// of 1 and an empty detail.
		assertEquals(List.of("2", "1", "3"), rows(list, R.id.notice_tv));
		assertEquals(List.of("明天开家长会", "", "李明已到校"), rows(list, R.id.detail_tv));
		clickRow(list, 0);
		started(ReceivedSmsBoxActivity.class);
		clickRow(list, 2);
		assertEquals("13800000001", started(DeviceManageActivity.class).getStringExtra("telNum"));
		// After re-entering, only the unopened middle row still shows its counter.
		reenter();
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1 ? View.VISIBLE : View.GONE,
					list.getAdapter().getView(i, null, list).findViewById(R.id.notice_tv).getVisibility());

		// The placeholder pages are plain pictures; each article's page is stretched and loads its image.
		ViewGroup banner = (ViewGroup) shown(decor(home), R.id.viewpager);
		// An article page is recognised by FIT_XY; each banner child either loads no image or one
		// from the news image path.
		waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getScaleType() == ScaleType.FIT_XY);
		for (int i = 0; i < banner.getChildCount(); i++) {
			String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) banner.getChildAt(i));
			assertTrue(uri, uri == null || uri.startsWith("http://www.example.com/school/news/"));
		}

		// A 100-pixel downward drag on the list comes before the search box is looked up among the
		// shown views.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		EditText search = (EditText) shown(decor(home), R.id.search_ed);
		search.setText(" 家长会 ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search key is passed on with its surrounding spaces removed.
		assertEquals("家长会", started(NewSearchReceivedSmsBoxActivity.class).getStringExtra("extras_sms_key"));
	}
}
