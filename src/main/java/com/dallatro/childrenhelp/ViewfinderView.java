package com.dallatro.childrenhelp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of the QR scanner (MipcaActivityCapture): darkens the preview outside a centred square
 * (viewfinder_mask), outlines the square, and marks the points zxing reports while it looks for a
 * code (possible_result_points). Once a code is read the mask turns to result_view.
 */
public class ViewfinderView extends View implements ResultPointCallback {

	private static final int MAX_POINTS = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor, resultColor, pointColor;
	private final List<ResultPoint> points = new ArrayList<ResultPoint>();
	private int frameWidth, frameHeight;
	private boolean result;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.possible_result_points);
	}

	/** Size of the camera's (landscape) preview frames, which the screen shows turned by 90 degrees. */
	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	public void drawResult() {
		result = true;
		invalidate();
	}

	/** Called on the decode thread with a point in frame coordinates. */
	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		synchronized (points) {
			points.add(point);
			if (points.size() > MAX_POINTS) {
				points.remove(0);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(result ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + side, top + side, paint);
		if (frameWidth == 0 || result) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pointColor);
		synchronized (points) {
			for (ResultPoint point : points) {
				// Turned by 90 degrees clockwise: the frame's y runs right to left across the view.
				float x = (frameHeight - point.getY()) * width / frameHeight;
				float y = point.getX() * height / frameWidth;
				canvas.drawCircle(x, y, 6, paint);
			}
		}
	}
}
