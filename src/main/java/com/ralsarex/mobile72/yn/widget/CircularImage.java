/*
 * Clips the normal ImageView drawing to a circle centred in the padded area, with a radius of half
 * the shorter side. For example, 100 by 80 pixels inside the padding gives a radius of 40.
 */
package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle inside its padding.
 */
public class CircularImage extends ImageView {

	private final Path mClip = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		float width = getWidth() - left - getPaddingRight();
		float height = getHeight() - top - getPaddingBottom();
		// A view with no room inside its padding draws nothing, not even the unclipped image.
		if (width <= 0 || height <= 0) {
			return;
		}
		mClip.reset();
		mClip.addCircle(left + width / 2, top + height / 2, Math.min(width, height) / 2, Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from reaching anything drawn after this
		// view.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
