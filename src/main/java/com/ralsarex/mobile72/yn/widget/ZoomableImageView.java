package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it (pinch, or double tap
 * between 1x and 2x, up to 4x) and move the zoomed image. A single tap counts as a click.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_SCALE = 4.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	/** Fits the image into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and move on top of the fit. */
	private final Matrix mUserMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getUserScale();
				float factor = detector.getScaleFactor();
				float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				mUserMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mUserMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getUserScale() > 1.0f) {
					mUserMatrix.reset();
				} else {
					mUserMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// a zoomed image keeps the moves for itself
			getParent().requestDisallowInterceptTouchEvent(getUserScale() > 1.0f);
		}
		return true;
	}

	/** Resets the zoom and scales the image to fit, centred. */
	private void fitImage() {
		// called from the ImageView constructor before the fields are set
		if (mUserMatrix == null) {
			return;
		}
		mUserMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = Math.min(width / dw, height / dh);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((width - dw * scale) / 2, (height - dh * scale) / 2);
		}
		applyMatrix();
	}

	private float getUserScale() {
		mUserMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Keeps the image over the view (centred where smaller) and shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mUserMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			float width = getWidth() - getPaddingLeft() - getPaddingRight();
			float height = getHeight() - getPaddingTop() - getPaddingBottom();
			mUserMatrix.postTranslate(correction(mRect.left, mRect.right, width),
					correction(mRect.top, mRect.bottom, height));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mUserMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** The shift that centres a span shorter than the view or closes a gap at either side. */
	private static float correction(float start, float end, float size) {
		float span = end - start;
		if (span <= size) {
			return (size - span) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
