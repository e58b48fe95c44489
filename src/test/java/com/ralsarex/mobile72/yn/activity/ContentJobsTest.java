/*
 * Drives the school tab, topic subscriptions, topic article lists, school news, the class circle
 * and the subscription screens under Robolectric, each test starting from a fresh login into the
 * main screen. The server handle `s` is seeded once before any test, and the teacher test changes
 * it only inside a try whose finally restores it. The helpers build on `text`, a depth-first
 * search for a visible TextView with exact text: `tapRow`, `tapBanner` and `tapTopic` find their
 * target through it, and `pull` replays a drag gesture on a pull-to-refresh list. `started` takes
 * the next started intent from the application's queue, so the tests check started screens in the
 * order they were opened.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.topic.ArticleActivity;
import com.ralsarex.mobile72.yn.topic.ArticleListActivity;
import com.ralsarex.mobile72.yn.topic.Html5Activity;
import com.ralsarex.mobile72.yn.topic.TopicActivity;
import com.ralsarex.mobile72.yn.topic.TopicListActivity;
import com.ralsarex.mobile72.yn.utils.CacheUtil;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;
import com.telnenix.android.school.ext.model.Article;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** The school tab, topics and articles, school news, the class circle, subscriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")  // a tall screen lays out whole pages of the lists
public class ContentJobsTest {
	static StubServers s;

	@BeforeClass
	public static void startServers() throws Exception {
		// Article 29 is the only one given type "1" and a web address as content; the rest carry
		// text with an &nbsp; entity, which the topics test expects shown as a plain space. With a
		// 25-row first page, the 30 articles leave 5 for the second page.
		s = servers();
		// 科学探索 (subscribed in the topics test) gets more articles than a page holds, the newest first
		for (int i = 1; i <= 30; i++)
			s.school.addArticle(1087642, "科学小实验" + i, String.format("2024-03-%02d 08:00:00", i), i == 29 ? "1" : "0",
					i == 29 ? "http://www.example.com/science/29.html" : "把鸡蛋&nbsp;放进盐水里" + i);
		// and the class more school news than a page holds (3 in the seed)
		for (int i = 1; i <= 25; i++)
			s.school.addSchoolNews("班级通讯" + i, String.format("2024-04-%02d 09:00:00", i), "第" + i + "期内容", "张老师");
	}

	/**
	 * Logs in again on every call from the launcher screen with the shared password, so a later
	 * call reads any server state changed in between.
	 */
	static Activity home(String user) throws Exception {
		LoginActivity login = launcher();
		login(login, user, "123456");
		return next(NewMainActivity.class);
	}

	/** The visible text view showing text (exactly), or null. */
	static TextView text(View v, String text) {
		// An invisible view returns null before its children are searched, so nothing inside a
		// hidden subtree can match; otherwise the first match in child order wins.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	/** Taps the row of a list that shows text. */
	static void tapRow(ListView list, String text) {
		// Only rows currently laid out as children are searched, so callers scroll with
		// setSelection first when the row may be off screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text(row, text) != null) {
				// The child index is relative to the scrolled window: a first visible position of
				// 20 and child 3 give adapter position 23.
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		fail("no row " + text);
	}

	/** Pulls a list down (refresh) or, scrolled to its end, up (next page), as a finger does. */
	static void pull(PullToRefreshBase<?> v, boolean down) throws Exception {
		// A pull up only counts at the list's end, so the list is scrolled to its last item and
		// the gesture waits until that item is really visible.
		if (!down) {
			ListView l = (ListView) v.getRefreshableView();
			l.setSelection(l.getCount() - 1);
			waitFor(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		}
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre and travels 400 pixels, downward for a refresh and
		// upward for the next page.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = down ? 400 : -400;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The finger lands, moves a tenth of the way (40 pixels) to start the drag, then the full
		// distance, and lifts there; the four events are 10 ms apart.
		float[] moved = { 0, d / 10, d, d };
		for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, y + moved[i], 0));
	}

	static String toast() {
		// String.valueOf turns a missing toast into "null", so callers can call equals inside
		// waitFor without a NullPointerException.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static Intent started() {
		// Each call removes the intent it returns, so two calls see two different starts, and null
		// means nothing else was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String extraTitle(Intent i) {
		return ((Article) i.getSerializableExtra("article")).getTitle();
	}

	/** Taps the banner page that shows title. */
	static void tapBanner(View banner, String title) {
		// The matching label is nested inside its page, so the loop climbs to the ViewPager's
		// direct child and taps the page itself.
		View page = text(banner, title);
		while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
		page.performClick();
	}

	@Test
	public void schoolTabShowsNewsAndEntries() throws Exception {
		// This account is a parent, which decides which phone-book entries the tab shows.
		Activity home = home("13800000002");
		home.findViewById(R.id.tab_two).performClick();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.base_pull_list)).getRefreshableView();
		View banner = home.findViewById(R.id.mAbSlidingPlayView);
		// Both the list rows and the banner load in the background, so the test waits for four
		// rows and the banner title together.
		waitFor(() -> list.getCount() == 4 && text(banner, "春季运动会圆满结束") != null);
		assertTrue(screen(home).contains("春季运动会圆满结束\n2024-03-20 10:00:00\n图书漂流活动启动"));
		// the first banner page is the newest article with a picture
		tapBanner(banner, "春季运动会圆满结束");
		assertEquals("春季运动会圆满结束", extraTitle(started()));
		// a native article opens its own screen, an html one the web page
		tapRow(list, "春季运动会圆满结束");
		// The native article is taken through next(), while the html article below is only checked
		// by the class of its started intent.
		Activity article = next(ArticleActivity.class);
		waitFor(() -> screen(article).contains("我校春季运动会圆满结束。 全校同学积极参加"));
		tapRow(list, "家长开放日通知");
		assertEquals(Html5Activity.class.getName(), started().getComponent().getClassName());
		// a parent has the class phone book (not opened: ordering), not the school's
		assertEquals(View.GONE, home.findViewById(R.id.sub_item2).getVisibility());
		home.findViewById(R.id.sub_item1).performClick();
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		// The parent's classes are offered in a dialog, and picking the first one starts the class
		// phone book order screen.
		assertEquals("三年级（1）班", classes.getListView().getAdapter().getItem(0));
		shadowOf(classes).clickOnItem(0);
		Intent order = started();
		assertEquals(NewOrderClassPhoneActivity.class.getName(), order.getComponent().getClassName());
		home.findViewById(R.id.sub_item3).performClick();
		assertEquals(NewSubscriptionActivity.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.sub_item4).performClick();
		Intent shop = started();
		// The shop entry passes an Article whose content is the shop's address instead of a screen
		// class.
		assertEquals("http://shop.example", ((Article) shop.getSerializableExtra("article")).getContent());
		home.findViewById(R.id.sub_item5).performClick();
		assertEquals(DiscussAreaActivity.class.getName(), started().getComponent().getClassName());
	}

	/** A teacher's phone books follow their open state: not opened, then opened (paid). */
	@Test
	public void teacherPhoneBooksByOpenState() throws Exception {
		Activity home = home("13800000001");
		home.findViewById(R.id.tab_two).performClick();
		home.findViewById(R.id.sub_item1).performClick();
		// While not opened, the teacher's class phone book is refused with a toast and starts
		// nothing, while the school phone book starts its order screen.
		assertEquals("教师请选择开通校园电话本", toast());
		assertNull(started());
		home.findViewById(R.id.sub_item2).performClick();
		assertEquals(NewOrderSchoolPhoneActivity.class.getName(), started().getComponent().getClassName());
		// The paid state is changed on the server, then the test logs in again so the app reads
		// it; finally puts it back for the other tests.
		s.school.setPaid("13800000001", true, false);
		try {
			home = home("13800000001");
			home.findViewById(R.id.tab_two).performClick();
			home.findViewById(R.id.sub_item1).performClick();
			Intent book = started();
			assertEquals(NewContactsActivity.class.getName(), book.getComponent().getClassName());
			// The class book starts the contacts screen with teacherTag 1; the school book goes to
			// the same screen.
			assertEquals(1, book.getIntExtra("teacherTag", 0));
			home.findViewById(R.id.sub_item2).performClick();
			assertEquals(NewContactsActivity.class.getName(), started().getComponent().getClassName());
		} finally {
			s.school.setPaid("13800000001", false, false);
		}
	}

	/** The grid cell of the topic screen that shows title (null = the add tile, the last cell). */
	static void tapTopic(Activity topics, String title, boolean longPress) {
		// scroll_layout holds one page per screen of topics, and each page's first child is the
		// GridView of its cells.
		ViewGroup pages = (ViewGroup) topics.findViewById(R.id.scroll_layout);
		for (int p = 0; p < pages.getChildCount(); p++) {
			GridView grid = (GridView) ((ViewGroup) pages.getChildAt(p)).getChildAt(0);
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				// The add tile is taken as the last cell of the last page.
				boolean add = title == null && p == pages.getChildCount() - 1 && i == grid.getChildCount() - 1;
				if (add || title != null && text(cell, title) != null) {
					// A long press is emulated by asking the grid for the cell's context menu.
					if (longPress) grid.showContextMenuForChild(cell);
					else grid.performItemClick(cell, i, i);
					return;
				}
			}
		}
		fail("no topic " + title);
	}

	@Test
	public void topicsSubscribeAndRead() throws Exception {
		Activity home = home("13800000002");
		TopicActivity.start(home, 1);
		Activity topics = next(TopicActivity.class);
		waitFor(() -> text(topics.getWindow().getDecorView(), "阅读时光") != null);
		assertTrue(screen(topics).contains("校园头条\n安全教育\n家教指南\n健康饮食\n阅读时光"));
		// The add tile starts the topic list; it is built from that intent so its result can be
		// handed back to the topic screen by hand.
		tapTopic(topics, null, false);
		Intent pick = started();
		Activity list = Robolectric.buildActivity(TopicListActivity.class, pick).setup().get();
		waitFor(() -> text(list.getWindow().getDecorView(), "科学探索") != null);
		// The subscribe button lives in the row, two levels above the topic's label.
		View row = (View) text(list.getWindow().getDecorView(), "科学探索").getParent().getParent();
		row.findViewById(R.id.sub_addsubs).performClick();
		waitFor(() -> screen(list).contains("科学探索\n已订阅\n升学资讯\n订阅"));
		list.findViewById(R.id.left).performClick();
		assertTrue(list.isFinishing());
		// Hands the list's result code back to the topic screen, as the system would when the list
		// finishes.
		shadowOf(topics).receiveResult(pick, shadowOf(list).getResultCode(), null);
		waitFor(() -> text(topics.getWindow().getDecorView(), "科学探索") != null);
		// unsubscribing (context menu of a topic) is kept in the cache as well
		tapTopic(topics, "健康饮食", true);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消订阅", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		waitFor(() -> text(topics.getWindow().getDecorView(), "健康饮食") == null);
		// Five topics shown at first, one added and one removed, leave five in the "topic" cache.
		List<?> kept = (List<?>) CacheUtil.readObject(topics, "topic");
		assertEquals(5, kept.size());
		// the add tile has no menu
		tapTopic(topics, null, true);
		// The add tile opens no menu, so the latest dialog is still the unsubscribe menu.
		assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
		// a topic opens on its first page, its pictured articles in the banner instead of the static pages
		tapTopic(topics, "校园头条", false);
		Activity headlines = next(ArticleListActivity.class);
		View banner = headlines.findViewById(R.id.mAbSlidingPlayView);
		ListView headlineRows = ((PullToRefreshListView) headlines.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> headlineRows.getCount() == 4 && text(banner, "春季运动会圆满结束") != null);
		// Once pictured articles arrive, the static banner page is gone.
		assertNull(text(banner, "昆明市第一中学"));
		tapBanner(banner, "春季运动会圆满结束");
		assertEquals("春季运动会圆满结束", extraTitle(started()));
		tapTopic(topics, "科学探索", false);
		Activity articles = next(ArticleListActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) articles.findViewById(R.id.base_pull_list);
		// The first page holds 25 rows; pulling up loads the other 5, and the oldest article ends
		// at position 29 because the newest come first.
		waitFor(() -> rows.getRefreshableView().getCount() == 25);
		pull(rows, false);
		waitFor(() -> rows.getRefreshableView().getCount() == 30);
		assertEquals("科学小实验1", ((Article) rows.getRefreshableView().getItemAtPosition(29)).getTitle());
		rows.getRefreshableView().setSelection(0);
		// Scrolls back to the top so the two newest rows are laid out before they are tapped.
		waitFor(() -> text(rows, "科学小实验29") != null);
		tapRow(rows.getRefreshableView(), "科学小实验30");
		Activity article = next(ArticleActivity.class);
		// The &nbsp; in the seeded content is shown as a plain space.
		waitFor(() -> screen(article).contains("把鸡蛋 放进盐水里30"));
		tapRow(rows.getRefreshableView(), "科学小实验29");
		Activity html = next(Html5Activity.class);
		WebView web = (WebView) html.findViewById(R.id.webview);
		// The type "1" article opens the web screen, which loads the address stored as its
		// content.
		waitFor(() -> "http://www.example.com/science/29.html".equals(shadowOf(web).getLastLoadedUrl()));
		// the app's own page
		articles.findViewById(R.id.sub_item4).performClick();
		Activity own = next(Html5Activity.class);
		// sub_item4 on the article list loads a page bundled in the app's assets.
		assertEquals("file:///android_asset/www/news_list.html", shadowOf((WebView) own.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void schoolNewsPagedCachedAndDetail() throws Exception {
		Activity home = home("13800000002");
		home.startActivity(new Intent(home, SchoolNewsActivity.class));  // no screen opens it: the app's intent
		Activity news = next(SchoolNewsActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) news.findViewById(R.id.base_pull_list);
		// 25 of the 28 news items fill the first page, newest first.
		waitFor(() -> rows.getRefreshableView().getCount() == 25);
		assertTrue(screen(news).contains("班级通讯25\n2024-04-25 09:00:00\n班级通讯24"));
		pull(rows, false);
		// 25 added plus the 3 seeded give 28 after the second page.
		waitFor(() -> rows.getRefreshableView().getCount() == 28);
		// The seeded notice is among the oldest, so the list is scrolled to the last index, 27,
		// before tapping it.
		rows.getRefreshableView().setSelection(27);
		waitFor(() -> text(rows, "开学典礼通知") != null);
		tapRow(rows.getRefreshableView(), "开学典礼通知");
		Activity detail = next(SchoolNewsDetailActivity.class);
		waitFor(() -> screen(detail).contains("3月1日上午8点在操场举行开学典礼"));
		// offline, the stored news are shown
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		home.startActivity(new Intent(home, SchoolNewsActivity.class));
		Activity stored = next(SchoolNewsActivity.class);
		waitFor(() -> ((PullToRefreshListView) stored.findViewById(R.id.base_pull_list)).getRefreshableView().getCount() == 28);
	}

	@Test
	public void classCircleCommentPraiseAndWrite() throws Exception {
		Activity home = home("13800000002");
		home.findViewById(R.id.tab_two).performClick();
		home.findViewById(R.id.sub_item5).performClick();
		Activity circle = next(DiscussAreaActivity.class);
		ListView rows = ((PullToRefreshListView) circle.findViewById(R.id.base_pull_list)).getRefreshableView();
		String message = "本周五下午开家长会，请各位家长准时参加。";
		waitFor(() -> text(rows, message) != null);
		tapRow(rows, message);
		// The detail screen is a second DiscussAreaActivity.
		Activity detail = next(DiscussAreaActivity.class);
		waitFor(() -> screen(detail).contains("还没有人点赞"));
		detail.findViewById(R.id.discuss_praise_btn).performClick();
		waitFor(() -> screen(detail).contains("已赞\n李明爸爸 觉得很赞"));
		// Sending with an empty field is refused with a toast before any text is set.
		detail.findViewById(R.id.discuss_comment_send).performClick();
		assertEquals("请输入评论内容", toast());
		((TextView) detail.findViewById(R.id.discuss_comment_ed)).setText("收到，准时参加");
		detail.findViewById(R.id.discuss_comment_send).performClick();
		// Success is waited for by both the toast and the new comment row in the detail list.
		waitFor(() -> toast().equals("评论成功") && text(detail.findViewById(R.id.base_pull_list), "收到，准时参加") != null);
		// writing one with a picture
		circle.findViewById(R.id.title_right_text).performClick();
		// The writing screen is built from the started intent so that the picture picker's result
		// and its own result can be fed back by hand.
		Intent writeIntent = started();
		Activity write = Robolectric.buildActivity(DiscussAreaActivity.class, writeIntent).setup().get();
		write.findViewById(R.id.discuss_write_pic_btn).performClick();
		Intent chooser = started();
		// An 8×8 PNG in the cache directory serves as the picked picture.
		File png = new File(write.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(write).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(View.VISIBLE, write.findViewById(R.id.discuss_write_pic).getVisibility());
		((TextView) write.findViewById(R.id.discuss_write_ed)).setText("春游照片");
		// Publishing finishes the writing screen, and a toast reports the post.
		write.findViewById(R.id.title_right_text).performClick();
		waitFor(write::isFinishing);
		assertEquals("发表成功", toast());
		shadowOf(circle).receiveResult(writeIntent, shadowOf(write).getResultCode(), null);
		waitFor(() -> text(rows, "春游照片") != null);
		View mine = (View) text(rows, "春游照片").getParent();
		while (mine.getParent() != rows) mine = (View) mine.getParent();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.discuss_image).getVisibility());
	}

	@Test
	public void subscriptionsAndInfo() throws Exception {
		Activity home = home("13800000002");
		home.findViewById(R.id.tab_two).performClick();
		home.findViewById(R.id.sub_item3).performClick();
		Activity subs = next(NewSubscriptionActivity.class);
		// (?s) lets .* span lines; the topic names must appear in this order, each followed by one
		// more line.
		assertTrue(screen(subs).matches("(?s).*订阅号\n校园头条\n.*\n安全教育\n.*\n家教指南\n.*\n健康饮食\n.*"));
		subs.findViewById(R.id.layout2).performClick();
		Activity info = next(NewSubscriptionInfoActivity.class);
		assertTrue(screen(info).contains("示例校园\n示例校园是一所"));
	}
}
