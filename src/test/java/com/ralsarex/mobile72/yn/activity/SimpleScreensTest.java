/*
 * Opens screens that need no flow of their own, after a login through home, and checks their text,
 * images and the screens they start. Each screen is opened either with an Intent the app builds
 * (BigImageActivity's view and edit Intents) or with a plain explicit Intent. The image test
 * serves a generated PNG from a local JDK HttpServer and stops it in a finally block. The page
 * test reads screen text and uses started(...) to check which activity a tap launched.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.screen;
import static com.ralsarex.mobile72.yn.AppDriver.servers;
import static com.ralsarex.mobile72.yn.AppDriver.waitFor;
import static com.ralsarex.mobile72.yn.activity.AccountJobsTest.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.yn.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The image viewer and the static pages, opened from a logged-in app with the Intents the code builds. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

	@BeforeClass
	public static void startServers() throws Exception {
		// Called only to start the servers; the return value is not kept because no test reads
		// them.
		servers();
	}

	/** A 64x48 PNG. */
	static byte[] png() throws Exception {
		// The image is all black; only its size matters, as shownWidth checks the 64-pixel width.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static int shownWidth(Activity viewer) {
		Drawable d = ((ImageView) viewer.findViewById(R.id.zoomable_image)).getDrawable();
		// -1 covers both no drawable yet and a drawable that is not a bitmap, so a wait on 64
		// keeps polling until the decoded image is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** A file and an http image are shown; the edit mode hands the image back. */
	@Test
	public void imageViewerShowsFileAndWebImagesAndReturnsTheEdited() throws Exception {
		byte[] png = png();
		// Port 0 lets the system pick a free port, which is read back when the http Uri is built.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/photo.png", ex -> {
			// The exact length is sent, and try-with-resources closes the body, which ends each
			// exchange.
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(png); }
		});
		web.start();
		try {
			NewMainActivity home = home("13800000002");
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
			Files.write(file.toPath(), png);
			BigImageActivity viewer = open(BigImageActivity.class, BigImageActivity.getViewIntent(home, Uri.fromFile(file)));
			// A file image is shown at once at its source width of 64, with no wait.
			assertEquals(64, shownWidth(viewer));
			// The view Intent hides the tool bar; the edit Intent below shows it.
			assertEquals(View.GONE, viewer.findViewById(R.id.big_image_tool_bar).getVisibility());

			Uri http = Uri.parse("http://127.0.0.1:" + web.getAddress().getPort() + "/photo.png");
			BigImageActivity webViewer = open(BigImageActivity.class, BigImageActivity.getViewIntent(home, http));
			// The http image arrives later, so the width is polled.
			waitFor(() -> shownWidth(webViewer) == 64);

			BigImageActivity edit = open(BigImageActivity.class, BigImageActivity.getEditIntent(home, Uri.fromFile(file)));
			assertEquals(View.VISIBLE, edit.findViewById(R.id.big_image_tool_bar).getVisibility());
			// OK finishes with RESULT_OK and hands back the same file Uri as the result data.
			edit.findViewById(R.id.ok_btn).performClick();
			assertTrue(edit.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
			assertEquals(Uri.fromFile(file), shadowOf(edit).getResultIntent().getData());
		} finally {
			// A delay of 0 stops the server at once, even if a test above failed.
			web.stop(0);
		}
	}

	/**
	 * Opens the class with an explicit Intent from the given screen and returns its visible text.
	 */
	static <T extends Activity> String page(Class<T> cls, Activity from) {
		return screen(open(cls, new Intent(from, cls)));
	}

	/** Each static page opened with an explicit Intent shows its content, and its links lead on. */
	@Test
	public void staticPagesShowTheirContent() throws Exception {
		NewMainActivity home = home("13800000001");
		String s = page(NewIntegralActivity.class, home);
		assertTrue(s, s.contains("积分兑换") && s.contains("我的积分：1200") && s.contains("立即兑换"));
		s = page(NewIntegralInfoActivity.class, home);
		assertTrue(s, s.contains("积分明细") && s.contains("每日登录 +10"));
		s = page(NewTzggListActivity.class, home);
		assertTrue(s, s.contains("通知公告") && s.contains("家长会通知"));
		s = page(NewPhoneDetailActivity.class, home);
		assertTrue(s, s.contains("通话详情") && s.contains("3分12秒"));
		s = page(NewChatRoomActivity.class, home);
		assertTrue(s, s.contains("张老师") && s.contains("好的，谢谢老师！"));
		// An empty subclass shows nothing, so its screen text is empty.
		assertTrue(page(DayPracticeActivity.class, home).isEmpty());  // an empty subclass: nothing to show

		NewChatRoomListActivity rooms = open(NewChatRoomListActivity.class, new Intent(home, NewChatRoomListActivity.class));
		assertTrue(screen(rooms).contains("明天记得带作业本。"));
		rooms.findViewById(R.id.layout).performClick();
		// The chat room row's tap must have asked to start the chat room screen.
		started(NewChatRoomActivity.class);
		NewIntegralActivity integral = open(NewIntegralActivity.class, new Intent(home, NewIntegralActivity.class));
		integral.findViewById(R.id.layout1).performClick();
		started(NewIntegralInfoActivity.class);

		NewSendMessageActivity send = open(NewSendMessageActivity.class, new Intent(home, NewSendMessageActivity.class));
		assertTrue(screen(send).contains("发消息"));
		send.findViewById(R.id.common_title_left).performClick();
		started(NewContactsActivity.class);
		send.findViewById(R.id.submit).performClick();
		// Item 2 of the send dialog sends the message: the toast confirms it and the screen
		// finishes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("发送提醒：您已成功发送消息！", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
	}
}
