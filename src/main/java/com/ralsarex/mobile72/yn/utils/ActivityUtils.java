package com.ralsarex.mobile72.yn.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sizing helpers for pictures shown in grids.
 */
public class ActivityUtils {

	private ActivityUtils() {
	}

	/**
	 * Width and height ({width, height}, in pixels) for showing the bitmap in the image view: the
	 * width is the screen width divided by screenRatio (2 gives half the screen) and the height
	 * keeps the bitmap's proportions. A null bitmap gives a square. The view's scale type is set
	 * too: FIT_XY, or CENTER for a picture more than ten times as tall as wide.
	 */
	public static float[] getBitmapConfiguration(Bitmap bitmap, ImageView imageView,
			float screenRatio) {
		int screenWidth = imageView.getContext().getResources().getDisplayMetrics().widthPixels;
		float width = screenWidth / screenRatio;
		float height;
		if (bitmap == null || bitmap.getWidth() <= 0) {
			height = width;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			float rawWidth = bitmap.getWidth();
			float rawHeight = bitmap.getHeight();
			if (rawHeight > 10 * rawWidth) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			height = rawHeight / rawWidth * width;
		}
		return new float[] { width, height };
	}
}
