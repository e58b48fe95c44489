package com.ralsarex.mobile72.yn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsarex.mobile72.yn.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Image display through the shared universal-image-loader instance. The loader is set up lazily
 * with a default configuration from the ImageView's application context when nobody has set it
 * up before, so these helpers work on any screen.
 */
public class ImageUtils {

	/**
	 * Web pictures: cached in memory and on disc, with a placeholder while loading and on failure.
	 */
	public static final DisplayImageOptions DISYPLAY_OPTION_WEB_IMAGE = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_default)
			.showImageForEmptyUri(R.drawable.image_default)
			.showImageOnFail(R.drawable.image_default)
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * User types as the servers send them: 1 teacher, 2 student, 3 parent.
	 */
	public static final int USER_TYPE_TEACHER = 1;
	public static final int USER_TYPE_STUDENT = 2;
	public static final int USER_TYPE_PARENT = 3;

	private static final DisplayImageOptions OPTION_AVATAR_DEFAULT = avatarOptions(R.drawable.avatar_default);
	private static final DisplayImageOptions OPTION_AVATAR_TEACHER = avatarOptions(R.drawable.avatar_teacher);
	private static final DisplayImageOptions OPTION_AVATAR_STUDENT = avatarOptions(R.drawable.avatar_student);
	private static final DisplayImageOptions OPTION_AVATAR_PARENT = avatarOptions(R.drawable.avatar_parent);

	private ImageUtils() {
	}

	public static void displayWebImage(String url, ImageView imageView) {
		getLoader(imageView).displayImage(url, imageView, DISYPLAY_OPTION_WEB_IMAGE);
	}

	/**
	 * An avatar with the generic placeholder.
	 */
	public static void displayAvatar(String url, ImageView imageView) {
		getLoader(imageView).displayImage(url, imageView, OPTION_AVATAR_DEFAULT);
	}

	/**
	 * An avatar whose placeholder (shown while loading, for an empty url and on failure) tells
	 * the user type apart; an unknown type gets the generic one.
	 */
	public static void displayAvatar(String url, ImageView imageView, int userType) {
		DisplayImageOptions options;
		switch (userType) {
		case USER_TYPE_TEACHER:
			options = OPTION_AVATAR_TEACHER;
			break;
		case USER_TYPE_STUDENT:
			options = OPTION_AVATAR_STUDENT;
			break;
		case USER_TYPE_PARENT:
			options = OPTION_AVATAR_PARENT;
			break;
		default:
			options = OPTION_AVATAR_DEFAULT;
			break;
		}
		getLoader(imageView).displayImage(url, imageView, options);
	}

	/**
	 * Decodes the picture file at path so that it fits within width x height, keeping its
	 * proportions; a picture already small enough is returned at its own size. It is first
	 * decoded with a power-of-two sample size close to the target, then scaled exactly. Throws
	 * when the file is missing or is not a picture.
	 */
	public static Bitmap scaleImage(String path, int width, int height) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(String.valueOf(path));
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int rawWidth = opts.outWidth;
		int rawHeight = opts.outHeight;
		if (rawWidth <= 0 || rawHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		while (width > 0 && height > 0
				&& rawWidth / (sample * 2) >= width && rawHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode: " + path);
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (width <= 0 || height <= 0 || scale >= 1f) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	private static DisplayImageOptions avatarOptions(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showStubImage(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * The shared loader, set up from the view's context if that has not happened yet.
	 */
	private static ImageLoader getLoader(ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			synchronized (ImageUtils.class) {
				if (!loader.isInited()) {
					Context context = imageView.getContext().getApplicationContext();
					if (context == null) {
						context = imageView.getContext();
					}
					loader.init(ImageLoaderConfiguration.createDefault(context));
				}
			}
		}
		return loader;
	}
}
