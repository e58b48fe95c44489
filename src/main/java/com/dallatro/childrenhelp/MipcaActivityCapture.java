package com.dallatro.childrenhelp;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * Scans a QR code with the back camera and returns its text with RESULT_OK in the extra "result"
 * (DeviceManageActivity binds it as the device code). The camera hands over one preview frame at a
 * time through onPreviewFrame; the decode thread reads it with zxing, and a frame without a code
 * asks the camera for the next one. The screen is held in portrait, the camera frames are
 * landscape (NV21).
 */
public class MipcaActivityCapture extends DefaultActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private Camera camera;
	private int frameWidth, frameHeight;
	private boolean hasSurface;
	private ViewfinderView viewfinderView;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final QRCodeReader reader = new QRCodeReader();
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

	/** Main-thread side: results of the decode thread and the auto-focus cycle. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A decode that finishes after onPause finds the camera closed.
			if (camera == null) {
				return;
			}
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((Result) msg.obj);
				break;
			case R.id.decode_failed:
				camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
				break;
			case R.id.auto_focus:
				camera.autoFocus(MipcaActivityCapture.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_activity_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// QRShowActivity writes its codes in UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, viewfinderView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		decodeThread.quit();
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// open() gives null on a device without a back camera, and throws when the camera is
			// busy or its permission was taken away.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		frameWidth = size.width;
		frameHeight = size.height;
		viewfinderView.setFrameSize(frameWidth, frameHeight);
		camera.setDisplayOrientation(90);
		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
		String focusMode = parameters.getFocusMode();
		if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode)) {
			camera.autoFocus(this);
		}
	}

	private void closeCamera() {
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** A preview frame (NV21, frameWidth x frameHeight) goes to the decode thread. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Message.obtain(decodeHandler, R.id.decode, frameWidth, frameHeight, data).sendToTarget();
	}

	/** Focuses again a little later, for as long as the camera is open. */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
	}

	/** Runs on the decode thread: the luminance (Y) plane of the frame is enough for zxing. */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			Message.obtain(handler, R.id.decode_succeeded, result).sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(Result result) {
		viewfinderView.drawResult();
		playBeep();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Beeps unless the phone is in silent or vibrate mode. */
	private void playBeep() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		// create gives null when the sound cannot be prepared.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
