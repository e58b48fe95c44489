package com.ralsarex.mobile72.yn.lottery;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer shake detector: a change of acceleration faster than SPEED_THRESHOLD between two
 * samples at least UPDATE_INTERVAL apart counts as a shake. One shake is reported at most once
 * per SHAKE_INTERVAL, so a single shaking gesture gives one onShake().
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final int SPEED_THRESHOLD = 3000;
	private static final int UPDATE_INTERVAL = 70;
	private static final int SHAKE_INTERVAL = 1500;

	private final SensorManager mSensorManager;
	private OnShakeListener mListener;
	private boolean mStarted;
	private long mLastUpdateTime;
	private long mLastShakeTime;
	private float mLastX, mLastY, mLastZ;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Starts listening; calling it again while started does nothing. A device without an
	 * accelerometer never reports a shake.
	 */
	public void start() {
		if (mStarted || mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			mLastUpdateTime = 0;
		}
	}

	public void stop() {
		if (mStarted) {
			mSensorManager.unregisterListener(this);
			mStarted = false;
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - mLastUpdateTime;
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = mLastUpdateTime == 0;
		float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
		mLastUpdateTime = now;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		if (first) {
			return;
		}
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && now - mLastShakeTime >= SHAKE_INTERVAL) {
			mLastShakeTime = now;
			if (mListener != null) {
				mListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
