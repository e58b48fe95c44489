/*
 * Shows one image full screen from the URI held in the launching intent's data: an http URL is
 * fetched through the shared ImageLoader, and a local file path is scaled to the screen. Callers
 * build the intent with getViewIntent or getEditIntent. The edit form adds a toolbar whose OK
 * button returns the same URI with RESULT_OK. The view form of an http image offers a save button
 * once loading completes. The fields action, data and mloadedImage are filled in onCreate and the
 * loader callback, and the click listeners read them later.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.activity.utils.AlertUtil;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.ZoomableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BigImageActivity extends SchoolActivity {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ZoomableImageView mImageView;

	private View mToolBar;

	private View mOkBtn;

	/**
	 * Intent action that switches the screen into edit mode; onCreate and the loader callback both
	 * compare against it, and any other or missing action means plain viewing.
	 */
	private static final String ACTION_EDIT = "action_edit";

	public static Intent getViewIntent(Context from, Uri uri) {
		Intent intent = new Intent(from, BigImageActivity.class);
		intent.setData(uri);
		return intent;
	}

	/**
	 * Takes an Activity because edit mode answers through setResult, so the caller is expected to
	 * start it for a result.
	 */
	public static Intent getEditIntent(Activity from, Uri uri) {
		Intent intent = new Intent(from, BigImageActivity.class);
		intent.setAction(ACTION_EDIT);
		intent.setData(uri);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image);

		setTitle(R.string.photo);

		mImageView = (ZoomableImageView) findViewById(R.id.zoomable_image);

		action = getIntent().getAction();

		data = getIntent().getData();
		// Without a URI there is nothing to show, so the screen closes at once; the else branch
		// keeps the rest of setup from running on null data.
		if (data == null) {
			L.e(this, "uri data is null");
			finish();
		} else {
			String scheme = data.getScheme();
			// Only the http and file schemes are displayed; with any other scheme the image view
			// stays empty, but edit mode still sets up its toolbar.
			if ("http".equals(scheme)) {
				dispalyWebimg(data.toString(), mImageView);
			} else if ("file".equals(scheme)) {
				viewFile(data.getPath());
			}
			if (ACTION_EDIT.equals(action)) {
				mToolBar = findViewById(R.id.big_image_tool_bar);
				mToolBar.setVisibility(View.VISIBLE);
				mOkBtn = findViewById(R.id.ok_btn);
				mOkBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The result carries back the very URI that was opened, so the caller can
						// tell which image was confirmed.
						Intent intent = new Intent();
						intent.setData(data);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		}

	}

	private void viewFile(String filePath) {
		try {
			// Width and height limits are both the screen width, so on a 1080-pixel-wide screen
			// the file is scaled against a 1080 by 1080 bound; any failure is only printed.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			mImageView.setImageBitmap(ImageUtils.scaleImage(filePath,
					screenWidth, screenWidth));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dispalyWebimg(String url, ImageView imageView) {
		L.d(this, "dispalyWebimg");
		imageLoader.displayImage(url, imageView,
				ImageUtils.DISYPLAY_OPTION_WEB_IMAGE,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						AlertUtil.showText(BigImageActivity.this, "图片加载失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Kept so the save button, set up later, writes the bitmap that was
						// actually shown instead of fetching it again.
						mloadedImage = loadedImage;
						// The save button is offered only in view mode; in edit mode the toolbar's
						// OK button is the only action.
						if (!ACTION_EDIT.equals(action)) {
							setRightButton(R.string.save,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Storage availability is checked before the target
											// file is built; when it is missing, only a toast is
											// shown.
											if (mApp.isSDCardAvailable()) {
												if (mloadedImage != null) {

													try {
														// The file name is FileUtil.getfilenameMD5 of the
														// URL string with .jpg appended, placed in the app's
														// download workspace.
														File file = new File(
																mApp.getWorkspaceDownload(),
																FileUtil.getfilenameMD5(data
																		.toString())
																		+ ".jpg");
														FileOutputStream myOutput = new FileOutputStream(
																file);
														try {
															// JPEG at quality 100; the stream is flushed only
															// when compress reports success, and the finally
															// block closes it on every path.
															if (mloadedImage
																	.compress(
																			Bitmap.CompressFormat.JPEG,
																			100,
																			myOutput)) {
																myOutput.flush();
															}
														} finally {
															myOutput.close();
														}
														UIUtilities.showToast(
																BigImageActivity.this,
																"图片已保存");
													} catch (FileNotFoundException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											} else {
												UIUtilities
														.showToast(
																BigImageActivity.this,
																R.string.sd_card_unavaiable);
											}
										}
									});

						}

					}
				});

	};

	/**
	 * Set in onCreate from the launching intent and read by the loader callback and click
	 * listeners after onCreate returns.
	 */
	String action;
	Uri data;

	Bitmap mloadedImage;
}
