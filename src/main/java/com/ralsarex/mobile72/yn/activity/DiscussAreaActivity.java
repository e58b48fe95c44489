/*
 * One activity with three modes, chosen in onCreate: a list of the class's discussions, the detail
 * of one discussion with its praises and comments, or a composer. Every network request goes
 * through the task manager and comes back to onUpdate by a numeric code. Each case first checks a
 * field that only its own mode sets (mDiscussAdapter, mCommentAdapter or mWriteEd) and ignores the
 * answer otherwise. In list mode each page is saved by SaveTask and read back by LoadTask, so the
 * list always shows what storage holds. The list opens the composer for a result and syncs again
 * when the composer reports success.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.Comment;
import com.ralsarex.mobile72.yn.data.Discuss;
import com.ralsarex.mobile72.yn.data.ListCommentResult;
import com.ralsarex.mobile72.yn.data.ListDiscussResult;
import com.ralsarex.mobile72.yn.data.ListPraiseResult;
import com.ralsarex.mobile72.yn.data.Praise;
import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.yn.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.yn.utils.FileUtil;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 班级圈: the discussions of the account's current class. One screen in three modes, chosen by the
 * intent: the list (no extras), the detail of one discussion with its praises and comments
 * (extra discuss), and writing a new discussion with an optional picture (extra write).
 ******************************************************************************/
public class DiscussAreaActivity extends SchoolActivity {
	private static final String EXTRAS_DISCUSS = "extras_discuss";
	private static final String EXTRAS_WRITE = "extras_write";
	/**
	 * Request codes: REQUEST_WRITE is the composer returning to the list, and REQUEST_PICTURE is
	 * the picker returning to the composer.
	 */
	private static final int REQUEST_WRITE = 10;
	private static final int REQUEST_PICTURE = 11;
	/**
	 * The server's page size; a page of exactly this many rows enables loading more.
	 */
	private static final int PAGE_SIZE = 25;

	/**
	 * The class of the account at onCreate; every request and storage call of this screen uses it.
	 */
	private long mClassId;
	private PullToRefreshListView mList;
	private View mProgressBar;
	private TextView mEmpty;

	// list mode
	private DiscussAdapter mDiscussAdapter;
	/**
	 * Kept so that a running save or load can be cancelled before another one starts.
	 */
	private SaveTask mSaveTask;
	private LoadTask mLoadTask;

	// detail mode
	private Discuss mDiscuss;
	private View mHeader;
	private CommentAdapter mCommentAdapter;
	private Button mPraiseBtn;
	private TextView mPraises;
	private EditText mCommentEd;

	// write mode
	private EditText mWriteEd;
	private ImageView mWritePic;
	/**
	 * Path of the copied picture, or null when there is none or its copy failed; publish uploads
	 * it when it is set.
	 */
	private String mPicturePath;

	private static Intent getDetailIntent(Context context, Discuss discuss) {
		return new Intent(context, DiscussAreaActivity.class).putExtra(EXTRAS_DISCUSS, discuss);
	}

	private static Intent getWriteIntent(Context context) {
		return new Intent(context, DiscussAreaActivity.class).putExtra(EXTRAS_WRITE, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClassId = getAccount().getClassId();
		// A discussion extra takes precedence over the write flag.
		mDiscuss = (Discuss) getIntent().getSerializableExtra(EXTRAS_DISCUSS);
		if (mDiscuss != null) {
			initDetail();
		} else if (getIntent().getBooleanExtra(EXTRAS_WRITE, false)) {
			initWrite();
		} else {
			initList();
		}
	}

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		switch (what) {
		case 32: // first page of discussions
		case 33: // next page
			// Only list mode creates this adapter, so page answers that arrive in another mode are
			// ignored.
			if (mDiscussAdapter == null) {
				return;
			}
			mList.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (!successed) {
				onRequestFail(result);
				showEmpty();
				return;
			}
			ListDiscussResult list = (ListDiscussResult) result;
			// The row count of the page decides whether pulling up can load more. Append is true
			// only for the next page (33), so a first page replaces the stored discussions.
			setPageMode(list.getCount());
			saveToLocal(list.getDiscusses(), what == 33);
			break;
		case 41: // detail
			if (mCommentAdapter != null && successed) {
				// The fetched discussion replaces the one from the intent, so the header's counts
				// and later calls use the fresh data.
				mDiscuss = (Discuss) result;
				bindDiscuss(mHeader, mDiscuss);
			}
			break;
		case 42: // first page of comments
		case 43: // next page
			if (mCommentAdapter == null) {
				return;
			}
			mList.onRefreshComplete();
			mProgressBar.setVisibility(View.GONE);
			if (!successed) {
				onRequestFail(result);
				return;
			}
			ListCommentResult comments = (ListCommentResult) result;
			// A next page (43) is appended and a first page (42) replaces the comments shown.
			mCommentAdapter.add(comments.getComments(), what == 43);
			setPageMode(comments.getCount());
			break;
		case 44: // comment sent
			if (mCommentAdapter == null) {
				return;
			}
			// Re-enabled on both outcomes, so the user can retry after a failure.
			mCommentEd.setEnabled(true);
			if (!successed) {
				onRequestFail(result);
				return;
			}
			mCommentEd.setText("");
			hideKeyboard(mCommentEd.getWindowToken());
			UIUtilities.showToast(this, R.string.discuss_comment_succeed);
			// Reloads the discussion, its praises and its comments, so the new comment and the
			// updated count both show.
			loadDetail();
			break;
		case 80: // praises
			if (mCommentAdapter != null && successed) {
				showPraises(((ListPraiseResult) result).getmPraises());
			}
			break;
		case 82: // praise sent
			if (mCommentAdapter == null) {
				return;
			}
			if (!successed) {
				// Only a failure re-enables the button here; on success showPraises decides from
				// the refreshed list.
				mPraiseBtn.setEnabled(true);
				onRequestFail(result);
				return;
			}
			// Fetching the praises again brings an answer with code 80, which updates the names
			// and the button.
			getTaskManager().getDiscussPraises(mDiscuss.getId());
			break;
		case 46: // picture uploaded: the discussion is sent with the stored picture name
			if (mWriteEd == null) {
				return;
			}
			if (!successed) {
				dismissDialog(SendingDialog.class);
				onRequestFail(result);
				return;
			}
			// The upload result's extras hold the name the server stored the picture under, and
			// that name is sent as the discussion's picture.
			sendDiscuss(((Result) result).getExtras());
			break;
		case 45: // discussion sent
			if (mWriteEd == null) {
				return;
			}
			// The sending dialog stays up through both steps and closes only here or after a
			// failed upload.
			dismissDialog(SendingDialog.class);
			if (!successed) {
				onRequestFail(result);
				return;
			}
			UIUtilities.showToast(this, R.string.discuss_write_succeed);
			// RESULT_OK makes the list that started this composer fetch its first page again.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_WRITE) {
			// Only the list starts REQUEST_WRITE, so this runs in list mode.
			syncFromNetwork();
		} else if (requestCode == REQUEST_PICTURE && data != null && data.getData() != null) {
			// A picture picked in the composer; a cancelled pick returns early above and keeps the
			// previous picture.
			setPicture(data.getData());
		}
	}

	private void bindBackButton() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** A full page means older rows may follow, loaded by pulling up. */
	private void setPageMode(int count) {
		// For example, a page of 25 rows allows pulling both ways, while a page of 10 means the
		// end was reached, so only pull-down stays.
		mList.setMode(count == PAGE_SIZE ? PullToRefreshBase.Mode.BOTH
				: PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void bindListViews() {
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);
	}

	// ---------------------------------------------------------------- list

	private void initList() {
		setContentView(R.layout.discuss_area);
		setTitle(R.string.discuss_area);
		setRightButton(R.string.discuss_write, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(getWriteIntent(DiscussAreaActivity.this), REQUEST_WRITE);
			}
		});
		bindBackButton();
		bindListViews();
		mEmpty.setText(R.string.discuss_empty);
		mDiscussAdapter = new DiscussAdapter(this);
		mList.setAdapter(mDiscussAdapter);
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// OnRefreshListener2 separates the two pulls: pull-down fetches the first page, and
		// pull-up fetches the page after the last row shown.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				syncFromNetwork();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The server continues from the id of the last row shown, which is 0 on an empty
				// list.
				getTaskManager().getDiscussesMore(mClassId, mDiscussAdapter.getLastId());
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The positions the list reports include its header views, so those are subtracted
				// to index the adapter.
				int n = mList.getRefreshableView().getHeaderViewsCount();
				startActivity(getDetailIntent(DiscussAreaActivity.this,
						mDiscussAdapter.getItem(position - n)));
			}
		});
		// The stored discussions are shown first, then the first page is fetched.
		loadFromLocal(true);
	}

	private void syncFromNetwork() {
		// The full progress bar covers only an empty list; when rows are shown, the pull spinner
		// is enough.
		if (mDiscussAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
		getTaskManager().getDiscusses(mClassId);
	}

	private void showEmpty() {
		mEmpty.setVisibility(mDiscussAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A page is stored for the account and class (append false replaces the stored ones), then the
	 * list is read back from storage.
	 */
	private void saveToLocal(List<Discuss> data, boolean append) {
		// A save still running is cancelled, and its onPostExecute then does not run, so only the
		// newest save triggers a reload.
		if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	private void loadFromLocal(boolean thenSync) {
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask(thenSync);
		mLoadTask.execute();
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {
		private final List<Discuss> mData;
		private final boolean mAppend;

		SaveTask(List<Discuss> data, boolean append) {
			mData = data;
			mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The data source returns whether the write succeeded, and the list is read again only
			// then.
			return getDataSource().insertDiscusses(getAccountName(), mClassId, mData, mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadFromLocal(false);
			}
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, List<Discuss>> {
		private final boolean mThenSync;

		LoadTask(boolean thenSync) {
			mThenSync = thenSync;
		}

		@Override
		protected List<Discuss> doInBackground(Void... params) {
			return getDataSource().getDiscusses(getAccountName(), mClassId);
		}

		@Override
		protected void onPostExecute(List<Discuss> result) {
			// A load that was replaced by a newer one drops its result.
			if (isCancelled()) {
				return;
			}
			// Replaces the rows with everything stored for this account and class.
			mDiscussAdapter.add(result, false);
			// Only the first load, from initList, syncs; the reloads after a save only update the
			// empty text. Without a network the stored rows stay, and the empty text shows if
			// there are none.
			if (mThenSync && isNetworkAvailable()) {
				syncFromNetwork();
			} else {
				showEmpty();
			}
		}
	}

	/**
	 * Fills a discussion row (discuss_list_item): author, time, text, picture, the forwarded
	 * original and the counts.
	 */
	private void bindDiscuss(View row, Discuss d) {
		ImageUtils.displayAvatar(d.getUserImage(), (ImageView) row.findViewById(R.id.discuss_avatar));
		((TextView) row.findViewById(R.id.discuss_user)).setText(d.getUserName());
		((TextView) row.findViewById(R.id.discuss_time)).setText(d.getTime());
		TextView message = (TextView) row.findViewById(R.id.discuss_message);
		message.setText(d.getMessage());
		message.setVisibility(TextUtils.isEmpty(d.getMessage()) ? View.GONE : View.VISIBLE);
		showPicture((ImageView) row.findViewById(R.id.discuss_image), d.getImgUrl());
		View forward = row.findViewById(R.id.discuss_forward);
		// A forwarded discussion shows the original's author, text and picture in a nested block,
		// which is hidden otherwise.
		Discuss o = d.getForwardedDiscuss();
		if (o == null) {
			forward.setVisibility(View.GONE);
		} else {
			forward.setVisibility(View.VISIBLE);
			((TextView) row.findViewById(R.id.discuss_forward_message)).setText(
					getString(R.string.discuss_forward_format, o.getUserName(), o.getMessage()));
			showPicture((ImageView) row.findViewById(R.id.discuss_forward_image), o.getImgUrl());
		}
		((TextView) row.findViewById(R.id.discuss_counts)).setText(
				getString(R.string.discuss_counts_format, d.getCommentCount(), d.getForwardCount()));
	}

	private static void showPicture(ImageView view, String url) {
		// The text "null" is handled like an empty address, so the image view is hidden.
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			ImageUtils.displayWebImage(url, view);
		}
	}

	/**
	 * The rows of one list, inflated from a layout and filled by {@link #bind}; the last row's id
	 * is where the next page goes on.
	 */
	private abstract class RowAdapter<T> extends BaseAdapter {
		private final List<T> mData = new ArrayList<T>();
		private final LayoutInflater mInflater;
		private final int mLayout;

		RowAdapter(Context context, int layout) {
			mInflater = LayoutInflater.from(context);
			mLayout = layout;
		}

		/** append false replaces the rows shown. */
		void add(List<T> data, boolean append) {
			if (!append) {
				mData.clear();
			}
			if (data != null) {
				mData.addAll(data);
			}
			notifyDataSetChanged();
		}

		/** The oldest row shown, from which the next page goes on; 0 when empty. */
		long getLastId() {
			// For example, rows with ids 90, 75 and 60 give 60.
			return mData.isEmpty() ? 0 : idOf(mData.get(mData.size() - 1));
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public T getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from each item's own id, not from its position.
			return idOf(mData.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A reused view is filled again by bind, so every field a subclass shows must be
				// set there.
				convertView = mInflater.inflate(mLayout, parent, false);
			}
			bind(convertView, getItem(position));
			return convertView;
		}

		abstract long idOf(T item);

		abstract void bind(View row, T item);
	}

	private class DiscussAdapter extends RowAdapter<Discuss> {
		DiscussAdapter(Context context) {
			super(context, R.layout.discuss_list_item);
		}

		@Override
		long idOf(Discuss item) {
			return item.getId();
		}

		@Override
		void bind(View row, Discuss item) {
			bindDiscuss(row, item);
		}
	}

	// ---------------------------------------------------------------- detail

	private void initDetail() {
		setContentView(R.layout.discuss_detail);
		setTitle(R.string.discuss_detail);
		bindBackButton();
		bindListViews();
		// The header holds the discussion itself above the comments, and its praise controls live
		// in it.
		mHeader = getLayoutInflater().inflate(R.layout.discuss_detail_header, null);
		mPraiseBtn = (Button) mHeader.findViewById(R.id.discuss_praise_btn);
		mPraises = (TextView) mHeader.findViewById(R.id.discuss_praises);
		mPraiseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once, so a double tap sends only one praise.
				mPraiseBtn.setEnabled(false);
				getTaskManager().addDiscussPraise(mDiscuss.getId(),
						String.valueOf(getAccount().getUserId()), getAccount().getUserName(), mClassId);
			}
		});
		bindDiscuss(mHeader, mDiscuss);
		// Added as a non-selectable header before the adapter is set; clicks on it select no
		// comment.
		mList.getRefreshableView().addHeaderView(mHeader, null, false);
		mCommentAdapter = new CommentAdapter(this);
		mList.setAdapter(mCommentAdapter);
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Continues the comments from the id of the last comment shown.
				getTaskManager().getDiscussCommentsMore(mDiscuss.getId(), mCommentAdapter.getLastId());
			}
		});
		mCommentEd = (EditText) findViewById(R.id.discuss_comment_ed);
		findViewById(R.id.discuss_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mCommentEd.getText().toString().trim();
				if (content.length() == 0) {
					UIUtilities.showToast(DiscussAreaActivity.this, R.string.discuss_comment_null);
					return;
				}
				// The field stays disabled until the answer with code 44 arrives, which blocks a
				// second send.
				mCommentEd.setEnabled(false);
				getTaskManager().addDiscussComment(mDiscuss.getId(), content,
						getAccount().getUserName(), mClassId, 0, String.valueOf(getAccount().getUserId()));
			}
		});
		// The progress bar stays until the first page of comments (42) answers.
		mProgressBar.setVisibility(View.VISIBLE);
		loadDetail();
	}

	/** The discussion, its praises and the first page of comments, fetched anew. */
	private void loadDetail() {
		// The three requests answer separately, with codes 41, 80 and 42.
		getTaskManager().getDiscussDetail(mDiscuss.getId());
		getTaskManager().getDiscussPraises(mDiscuss.getId());
		getTaskManager().getDiscussComments(mDiscuss.getId());
	}

	/** Names who praised; the button stays off once the account is among them. */
	private void showPraises(List<Praise> praises) {
		StringBuilder names = new StringBuilder();
		boolean mine = false;
		if (praises != null) {
			for (Praise p : praises) {
				if (names.length() > 0) {
					// Names are joined with the ideographic comma, for example A、B、C.
					names.append("、");
				}
				names.append(p.getUserName());
				// Becomes true once any praise carries the account's user id, and stays true.
				mine |= p.getUserId() == getAccount().getUserId();
			}
		}
		mPraises.setText(names.length() == 0 ? getString(R.string.discuss_no_praise)
				: getString(R.string.discuss_praises_format, names.toString()));
		// Disabled once the account has praised, so no second praise is sent.
		mPraiseBtn.setEnabled(!mine);
		mPraiseBtn.setText(mine ? R.string.discuss_praised : R.string.discuss_praise);
	}

	private class CommentAdapter extends RowAdapter<Comment> {
		CommentAdapter(Context context) {
			super(context, R.layout.discuss_comment_item);
		}

		@Override
		long idOf(Comment item) {
			return item.getId();
		}

		@Override
		void bind(View row, Comment c) {
			((TextView) row.findViewById(R.id.comment_user)).setText(c.getUserName());
			((TextView) row.findViewById(R.id.comment_time)).setText(c.getTime());
			((TextView) row.findViewById(R.id.comment_content)).setText(c.getContent());
		}
	}

	// ---------------------------------------------------------------- write

	private void initWrite() {
		setContentView(R.layout.discuss_write);
		setTitle(R.string.discuss_write);
		bindBackButton();
		setRightButton(R.string.discuss_publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		mWriteEd = (EditText) findViewById(R.id.discuss_write_ed);
		mWritePic = (ImageView) findViewById(R.id.discuss_write_pic);
		findViewById(R.id.discuss_write_pic_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				startActivityForResult(Intent.createChooser(intent, getString(R.string.discuss_pick_picture)),
						REQUEST_PICTURE);
			}
		});
	}

	/**
	 * The picked picture is copied into the cache folder: the upload reads it from a file path.
	 */
	private void setPicture(Uri uri) {
		// The same file name is reused, so a new pick overwrites the last one.
		File file = new File(getCacheDir(), "discuss_picture.jpg");
		try {
			FileUtil.copy(getContentResolver().openInputStream(uri), file);
			// The preview is a bitmap scaled by ImageUtils with the bounds 240 and 240, while the
			// path stored below points at the copied file.
			mWritePic.setImageBitmap(ImageUtils.scaleImage(file.getPath(), 240, 240));
			mWritePic.setVisibility(View.VISIBLE);
			mPicturePath = file.getPath();
		} catch (Exception e) {
			L.e(this, e);
			mPicturePath = null;
			mWritePic.setVisibility(View.GONE);
			UIUtilities.showToast(this, R.string.discuss_picture_failed);
		}
	}

	/**
	 * With a picture, it is uploaded first (46) and the discussion is sent with the name the
	 * server stored it under; without one the discussion is sent at once (45).
	 */
	private void publish() {
		// Either text or a picture is enough; for example, a picture alone with empty text is
		// still published.
		if (mWriteEd.getText().toString().trim().length() == 0 && mPicturePath == null) {
			UIUtilities.showToast(this, R.string.discuss_content_null);
			return;
		}
		hideKeyboard(mWriteEd.getWindowToken());
		showDialog(SendingDialog.class);
		if (mPicturePath != null) {
			getTaskManager().uploadDiscussImage(mPicturePath, mClassId);
		} else {
			sendDiscuss(null);
		}
	}

	private void sendDiscuss(String picture) {
		// The trimmed text is sent even when it is empty, as long as a picture goes with it; a
		// picture of null means the discussion has none.
		getTaskManager().writeDiscuss(mWriteEd.getText().toString().trim(), mClassId, picture, 0L,
				getAccount().getUserName(), String.valueOf(getAccount().getUserId()));
	}

	public static class SendingDialog extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.sending);
		}

		@Override
		protected void onCancel() {
			// Cancelling stops both the picture upload and the discussion send.
			mTaskManager.stopTask(UploadDiscussImageTask.class);
			mTaskManager.stopTask(WriteDiscussTask.class);
		}
	}
}
