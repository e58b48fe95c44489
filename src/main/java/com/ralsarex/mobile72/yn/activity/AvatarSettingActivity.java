/*
 * Gets a picture and uploads it as the avatar. onCreate starts the camera or the album picker, but
 * only on first creation. onActivityResult then puts the picture into one cache file, and the
 * upload runs through the task manager. When no community token is held, a community sign-in comes
 * before the upload. The answer arrives in onUpdate with code 58, which closes the screen on
 * success and on failure. An UploadingDialog covers the whole wait, and cancelling it stops all
 * tasks and closes the screen.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.shequ.AccessToken;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.shequ.OAuthTask;
import com.ralsarex.mobile72.yn.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.yn.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The avatar screen (action com.ralsarex.mobile72.yn.photo.avatar). Extra "type": 0 takes a
 * photo, 1 picks one from the album. The picture is uploaded as the user's avatar; on success the
 * cached avatar is dropped so the menu shows the new one, and the result is RESULT_OK.
 */
public class AvatarSettingActivity extends SchoolActivity {

	public static final String ACTION = "com.ralsarex.mobile72.yn.photo.avatar";

	/**
	 * Request codes tell onActivityResult which picker returned.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	/** Where the picture is kept for the upload. */
	private File mFile;

	private OAuthTask mOAuthTask;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Uses the external cache when there is one and the internal cache otherwise, because
		// getExternalCacheDir can return null.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		mFile = new File(dir, "avatar.jpg");
		// Runs only on first creation. After a recreation the picker was already started and its
		// result still arrives, so mFile must not be deleted then.
		if (savedInstance == null) {
			// An old picture is removed because the length checks below treat any non-empty file
			// as the new picture.
			mFile.delete();
			// A missing type extra defaults to 0, the camera.
			if (getIntent().getIntExtra("type", 0) == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Asks the camera to write straight into mFile.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel in either picker closes the screen without uploading.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		try {
			if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
				// The album returns a content URI, so its bytes are copied into mFile for the
				// upload, which takes a file path.
				FileUtil.copy(getContentResolver().openInputStream(data.getData()), mFile);
			} else if (requestCode == REQUEST_CAMERA && mFile.length() == 0 && data != null
					&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				// A camera that ignores EXTRA_OUTPUT returns a small picture instead.
				OutputStream out = new FileOutputStream(mFile);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
		} catch (IOException e) {
			// A partly written file is removed so the length check below rejects it.
			mFile.delete();
		}
		// An empty or missing file covers every failure: the camera wrote nothing, the copy
		// failed, or no data came back.
		if (mFile.length() == 0) {
			UIUtilities.showToast(this, R.string.avatar_no_image);
			finish();
			return;
		}
		showDialog(UploadingDialog.class);
		// With a community token the upload starts at once; otherwise signInAndUpload fetches a
		// token first.
		if (mApp.getSQAccessToken() != null) {
			mTaskManager.uploadAvatarImage(mFile.getAbsolutePath(), getUserId_2());
		} else {
			signInAndUpload();
		}
	}

	/**
	 * The avatar goes to the community server, so without its token the user signs in there first,
	 * as SchoolFragment.startActivity_sq does.
	 */
	private void signInAndUpload() {
		Account account = getAccount();
		// The community account name is the school account name with a "YN_" prefix, signed in
		// with the same password.
		mOAuthTask = new OAuthTask(SheQuRequestUtils.createOAuthParams("YN_" + account.getAccountName(),
				account.getAccountPassword(), 1)) {
			@Override
			protected void onFailed(Exception e) {
				dismissDialog(UploadingDialog.class);
				UIUtilities.showToast(AvatarSettingActivity.this, R.string.server_error);
				finish();
			}

			@Override
			protected void onSucceed(AccessToken result) {
				// The new token is stored for the account and the account is synced, then the same
				// upload as the direct path runs.
				mDataSource.updateAccountSheQuAccessToken(getAccountName(), result.getAccessToken());
				mAccountManager.sync(false);
				mTaskManager.uploadAvatarImage(mFile.getAbsolutePath(), getUserId_2());
			}
		};
		mOAuthTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancels a sign-in still running when the screen goes away.
		CleanUtil.cancelTask(mOAuthTask);
		super.onDestroy();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 58: avatar upload
		if (what == 58) {
			dismissDialog(UploadingDialog.class);
			if (successed) {
				String url = AvatarUrlUtils.getXXTAvatar(getUserId_2());
				// The avatar URL is dropped from both the memory cache and the disc cache of the
				// image loader, so the next display fetches the new picture instead of the cached
				// old one.
				MemoryCacheUtil.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
				DiscCacheUtil.removeFromCache(url, ImageLoader.getInstance().getDiscCache());
				UIUtilities.showToast(this, R.string.avatar_upload_succed);
				setResult(RESULT_OK);
			} else {
				onRequestFail(data);
			}
			// Both outcomes close the screen, and only success sets RESULT_OK.
			finish();
		}
	}

	public static class UploadingDialog extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.avatar_uploading);
		}

		@Override
		protected void onCancel() {
			// Cancelling stops every task of the manager, not only the upload, and closes the
			// screen with no result set.
			mTaskManager.stopAll();
			getActivity().finish();
		}
	}
}
