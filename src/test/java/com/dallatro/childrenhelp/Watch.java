package com.dallatro.childrenhelp;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsarex.mobile72.yn.AppDriver;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.data.UserSecureCount;

import java.util.*;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServers;

/** Steps the watch tests share: the safety centre from the Safety tab, the scanner, results, pushes. */
final class Watch {
	static final String PARENT = "13800000002", VISITOR = "13800000009", LIMING = "86100001";
	static StubServers s;
	/** The intent open() started its activity with (a result goes back with it). */
	static Intent lastIntent;

	private Watch() {}

	static void startStubs() throws Exception {
		s = servers();
	}

	/** Logs in, opens the Safety tab's 安全中心 entry; the safety centre once its grid is synced. */
	static ActivityController<DeviceManageActivity> centre(String user) throws Exception {
		login(launcher(), user, "123456");
		Activity home = next(NewMainActivity.class);
		home.findViewById(com.ralsarex.mobile72.yn.R.id.tab_three).performClick();
		waitFor(() -> home.findViewById(com.ralsarex.mobile72.yn.R.id.layout_address) != null);
		home.findViewById(com.ralsarex.mobile72.yn.R.id.layout_address).performClick();
		ActivityController<DeviceManageActivity> dm = open(DeviceManageActivity.class);
		idle(dm.get());
		return dm;
	}

	/** The safety centre, then a tap on the watch named name: its map. */
	static MapActivity map(String user, String name) throws Exception {
		DeviceManageActivity dm = centre(user).get();
		tapDevice(dm, name);
		MapActivity map = open(MapActivity.class).get();
		idle(map);
		return map;
	}

	/** The map, then a tap on the position bubble: the device info screen. */
	static DeviceInfoActivity deviceInfo(String user, String name) throws Exception {
		map(user, name).onInfoWindowClick(null);
		DeviceInfoActivity info = open(DeviceInfoActivity.class).get();
		idle(info);
		return info;
	}

	/** Starts the activity the app asked for last, keeping its intent in lastIntent. */
	static <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& i[0].getComponent() != null && type.getName().equals(i[0].getComponent().getClassName()));
		lastIntent = i[0];
		return Robolectric.buildActivity(type, i[0]).setup();
	}

	/** Hands the finished activity's result back to the one that started it with request. */
	static void back(Activity to, Activity from, Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits until the screen's progress dialog has gone (its background call answered). */
	static void idle(DefaultActivity screen) throws InterruptedException {
		waitFor(() -> !screen.progressDialog.isShowing());
	}

	/** Lets broadcasts and answers that show nothing run out. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Clicks and waits for the toast the app answers with. */
	static void tap(View v, String toast) throws InterruptedException {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String last(List<String> list) {
		return list.get(list.size() - 1);
	}

	/** The names in the safety centre's grid, the add cell last. */
	static List<String> grid(DeviceManageActivity dm) {
		GridView grid = dm.findViewById(R.id.deviceGridView);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((ChildrenDeviceInfo) grid.getAdapter().getItem(i)).getDeviceName());
		return names;
	}

	static void tapDevice(DeviceManageActivity dm, String name) {
		GridView grid = dm.findViewById(R.id.deviceGridView);
		int at = grid(dm).indexOf(name);
		grid.performItemClick(grid.getChildAt(at), at, at);
	}

	/** Taps the add cell, accepts the licence page, shows the scanner the QR code of text; the scan's result goes back. */
	static void scan(DeviceManageActivity dm, String text) throws Exception {
		tapDevice(dm, "添加设备");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
		MipcaActivityCapture capture = open(MipcaActivityCapture.class).get();
		Intent request = lastIntent;
		// the system creates the preview surface; the scanner then opens the camera
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		shadowOf(camera).invokePreviewCallback(frame.clone()); // no code in it: the scanner waits for the next frame
		int side = Math.min(size.width, size.height);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (qr.get(x, y)) frame[y * size.width + x] = 0;
		Thread.sleep(100);
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(capture::isFinishing);
		back(dm, capture, request);
	}

	/** A push of the watch cloud (its notify_content) handed to the watch module as the app does; a watch service it starts is created later on the main thread. */
	static void push(String notifyContent) {
		UserSecureCount count = new UserSecureCount();
		count.setNotify_content(notifyContent);
		SchoolApp.getInstance().startSecureServiceIfNeed(count);
		new Handler(Looper.getMainLooper()).post(AppDriver::runWatchService);
	}
}
