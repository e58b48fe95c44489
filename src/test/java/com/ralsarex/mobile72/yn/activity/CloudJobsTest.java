/*
 * Exercises the resource cloud, network disk, app lists and micro-lessons against the stub
 * servers, each test logging in one account and going from a home tab or menu to the screen under
 * test. The servers start once per class, and startServers also seeds 25 extra resources so that
 * the resource list needs a second page. Helpers tap grid cells by adapter position, find
 * on-screen rows by text and detect a running download by scanning thread stacks. Other helpers
 * such as tapRow, text, pull, started and toast come from the static imports. Most flows end by
 * reading the intent a tap started rather than running the app it names.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static com.ralsarex.mobile72.yn.activity.ContentJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.widget.FileDialog;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServers;

/** The resource cloud, the network disk, my apps and the recommended ones, micro-lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")  // a tall screen lays out whole pages of the lists
public class CloudJobsTest {
	/**
	 * Shared by all tests; the seeding below changes it for every test in the class.
	 */
	static StubServers s;

	@BeforeClass
	public static void startServers() throws Exception {
		// Started once; the loop below adds its resources after the seed so they come first in the
		// newest-first list.
		s = servers();
		// 语文 for 小学三年级, 人教版 (2 in the seed) gets more resources than a page holds
		for (int i = 1; i <= 25; i++) s.shequ.addResource("生字练习" + i, "doc", 0, "语文", "3", "1", "第" + i + "课生字");
	}

	/** Taps the cell of a grid (the home's 发现 tab, my apps) at position, or long-presses it. */
	static void tapCell(AbsListView grid, int position, boolean longPress) {
		// getChildAt indexes the laid-out children, so the adapter position is shifted by the
		// first visible position. For example, position 7 with position 2 at the top is child 5. A
		// position off screen gives a null cell.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// The long press calls the grid's listener directly and passes the position again as the
		// id.
		if (longPress) grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
		else grid.performItemClick(cell, position, position);
	}

	/** The row of a list that shows text. */
	static View rowOf(ListView list, String text) {
		// Only laid-out rows are searched, first match first, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i), text) != null) return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	/** Whether a download (FileHelper.down_file) still runs on some thread. */
	static boolean downloading() {
		// Any live thread whose stack holds a method named down_file counts, whatever its class.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack) if (e.getMethodName().equals("down_file")) return true;
		return false;
	}

	static Activity discover(String user) throws Exception {
		Activity home = home(user);
		// The grid under main_grid belongs to this tab, so callers look it up on the returned
		// home.
		home.findViewById(R.id.tab_five).performClick();
		return home;
	}

	@Test
	public void resourceCloudSignInSettingsAndList() throws Exception {
		Activity home = home("13800000002");
		home.findViewById(R.id.tab_two).performClick();
		home.findViewById(R.id.sub_item6).performClick();
		Activity main = next(ResourceMainActivity.class);
		// Opening the resource cloud first signs in to the community server: a token is kept and
		// the saved user file names this parent.
		assertNotNull(SchoolApp.getInstance().getSQAccessToken());
		assertEquals("李明爸爸", FileUtil.loadUser(home.getFilesDir() + "/user").name);
		// grade and version are chosen first; leaving with the grade alone is refused
		Activity setting = next(ResourceSettingActivity.class);
		ListView choices = (ListView) setting.findViewById(R.id.res_setting_list);
		// Tapping a setting row swaps the same list to its choices, and a choice swaps it back
		// with the new value, hence each wait.
		tapRow(choices, "所处年级:未选择");
		waitFor(() -> text(choices, "小学三年级") != null);
		tapRow(choices, "小学三年级");
		waitFor(() -> text(choices, "所处年级:小学三年级") != null);
		setting.findViewById(R.id.submit).performClick();
		// A grade without a version is refused with this toast, and the screen stays open.
		assertEquals("请设置年级和版本", toast());
		assertFalse(setting.isFinishing());
		tapRow(choices, "教材版本:未选择");
		waitFor(() -> text(choices, "人教版") != null);
		tapRow(choices, "人教版");
		setting.findViewById(R.id.submit).performClick();
		assertTrue(setting.isFinishing());
		// a subject's resources, a page at a time
		GridView subjects = (GridView) main.findViewById(R.id.main_gridview);
		// Cell 0 is the subject 语文, as the list's title shows.
		tapCell(subjects, 0, false);
		Activity list = next(ResourceListActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.base_pull_list);
		// The first page holds exactly the 25 seeded resources, newest first, so 25 tops the list.
		waitFor(() -> rows.getRefreshableView().getCount() == 25);
		assertTrue(screen(list).contains("题库·语文\n生字练习25\ndoc\n生字练习24"));
		pull(rows, false);
		// The next page adds the two seed resources, 27 rows in all.
		waitFor(() -> rows.getRefreshableView().getCount() == 27);
		// Selecting the last row scrolls it into view, so its text can be found on screen.
		rows.getRefreshableView().setSelection(26);
		waitFor(() -> text(rows, "古诗两首朗读") != null);
		tapRow(rows.getRefreshableView(), "古诗两首朗读");
		// The detail dialog fills in later; waiting on its title makes sure the full text below is
		// there.
		waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "古诗两首朗读") != null);
		View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(text(info, "学科：语文\n年级：小学三年级\n版本：人教版\n类型：audio\n大小：48B\n上传时间：2024-03-05 09:00:00\n"
				+ "浏览 1 次，下载 0 次\n\n《望天门山》《饮湖上初晴后雨》朗读。"));
		text(info, "打开").performClick();
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// 打开 hands the resource's download address to whatever app views it.
		assertTrue(open.getDataString().endsWith("resource.download?res_id=3004"));
		// signed in: the entry opens at once
		home.findViewById(R.id.sub_item6).performClick();
		// Now that a token is held, the entry starts ResourceMainActivity at once without signing
		// in again.
		assertEquals(ResourceMainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void networkDiskDownloadAndOpen() throws Exception {
		Activity home = discover("13800000001");
		// Cell 7 of the discover grid opens the network disk.
		tapCell((AbsListView) home.findViewById(R.id.main_grid), 7, false);  // 个人网盘, after the community sign-in
		Activity disk = next(NetworkDiskActivity.class);
		tapRow((ListView) disk.findViewById(R.id.disk_folder_list), "我的文档");
		Activity files = next(NetworkDiskListActivity.class);
		ListView rows = ((PullToRefreshListView) files.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> rows.getCount() == 2);
		assertTrue(screen(files).contains("parents-meeting.txt\n2024年03月15日  16:20:00\n下载\n"
				+ "lesson-plan-unit1.txt\n2024年03月01日  10:00:00\n下载"));
		// The file a finished download must leave behind in the download workspace.
		File saved = new File(SchoolApp.getInstance().getWorkspaceDownload(), "parents-meeting.txt");
		// cancelled while the community server has not answered yet: the part is removed, nothing is kept
		Dialog before = ShadowDialog.getLatestDialog();
		// Holding the community stub's lock is what keeps its answer from coming until the cancel
		// has been clicked, so the download is cut off before any bytes arrive.
		synchronized (s.shequ) {
			rowOf(rows, "parents-meeting.txt").findViewById(R.id.downloadBtn).performClick();
			// Comparing with the dialog shown before the click detects the new progress dialog.
			waitFor(() -> ShadowDialog.getLatestDialog() != before);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> !progress.isShowing());
		}
		// Once the lock is released, the download thread must end before the file check means
		// anything.
		waitFor(() -> !downloading());
		assertFalse(saved.exists());
		assertNotEquals("下载完成", toast());
		// The row still offers 下载, so a later tap starts a new download.
		assertNotNull(text(rowOf(rows, "parents-meeting.txt"), "下载"));
		// downloaded in full, the row opens the download folder, and the file opens from there
		rowOf(rows, "parents-meeting.txt").findViewById(R.id.downloadBtn).performClick();
		// The label turns to 已下载 once the whole file is saved.
		waitFor(() -> text(rowOf(rows, "parents-meeting.txt"), "已下载") != null);
		assertEquals("家长会提纲：一、本学期学习情况；二、安全教育；三、家校配合。",
				new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// Tapping a row that has been downloaded opens the download folder instead of downloading
		// again.
		rowOf(rows, "parents-meeting.txt").findViewById(R.id.downloadBtn).performClick();
		Activity folder = next(FileDialog.class);
		tapRow((ListView) folder.findViewById(android.R.id.list), "parents-meeting.txt");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		// The type follows from the .txt name.
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void myAppsAndRecommendedApps() throws Exception {
		Activity home = home("13800000002");
		home.findViewById(R.id.menu_four_relayout).performClick();  // 我的应用 in the slide menu
		// The menu's started intent is built into a controller here, so the test can pause and
		// resume the screen itself.
		ActivityController<NewMyAppActivity> mine = Robolectric.buildActivity(NewMyAppActivity.class, started()).setup();
		AbsListView grid = (AbsListView) mine.get().findViewById(R.id.main_grid);
		// Only the add tile is shown at first.
		waitFor(() -> grid.getChildCount() == 1);
		Dialog before = ShadowDialog.getLatestDialog();
		tapCell(grid, 0, true);  // the add tile has nothing to delete
		// No new dialog means the long press on the add tile did nothing.
		assertSame(before, ShadowDialog.getLatestDialog());
		tapCell(grid, 0, false);
		// Paused while the catalogue is on top; resuming later makes it show the added app.
		mine.pause();
		Activity catalogue = next(SpecialAppListActivity.class);
		ListView apps = ((PullToRefreshListView) catalogue.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> apps.getCount() == 2);
		assertTrue(screen(catalogue).contains("云南和教育\n添加\n同步课堂\n添加"));
		rowOf(apps, "云南和教育").findViewById(R.id.app_button).performClick();
		// Adding flips the row's button to 移除.
		waitFor(() -> text(rowOf(apps, "云南和教育"), "移除") != null);
		catalogue.finish();
		mine.resume();
		// After resume the added app comes first and the add tile follows it.
		waitFor(() -> screen(mine.get()).contains("云南和教育\n添加"));
		// Cell 0 is now the added app, and tapping it opens its address.
		tapCell(grid, 0, false);
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/school/app/hejiaoyu.apk", open.getDataString());
		// A long press on a real app asks before removing it; confirming clears it from the grid.
		tapCell(grid, 0, true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !screen(mine.get()).contains("云南和教育"));
		// the recommended apps of the 发现 tab
		home.findViewById(R.id.tab_five).performClick();
		// Cell 5 of the discover grid opens the recommended teaching apps.
		tapCell((AbsListView) home.findViewById(R.id.main_grid), 5, false);  // 教学应用
		Activity recommended = next(AppListActivity.class);
		ListView list = ((PullToRefreshListView) recommended.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 2);
		assertTrue(screen(recommended).contains("口算练习\n打开\n英语绘本\n打开"));
		tapRow(list, "英语绘本");
		// A tap on a recommended row opens that app's address.
		assertEquals("http://www.example.com/school/app/huiben.apk", started().getDataString());
	}

	@Test
	public void microLessonsPlay() throws Exception {
		Activity home = discover("13800000002");
		// Cell 9 of the discover grid opens the micro-lessons.
		tapCell((AbsListView) home.findViewById(R.id.main_grid), 9, false);  // 微课
		Activity lessons = next(WeiKeiActivity.class);
		ListView list = ((PullToRefreshListView) lessons.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 2);
		assertTrue(screen(lessons).contains("春季运动会集锦\n2024-03-20 10:00:00\n播放\n安全教育：防溺水\n2024-03-05 08:00:00"));
		tapRow(list, "安全教育：防溺水");
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.example.com/school/video/water.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}
}
