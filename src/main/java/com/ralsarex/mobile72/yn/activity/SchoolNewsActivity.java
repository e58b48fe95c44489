/*
 * Shows a pull-to-refresh list of school news backed by a local store for the account. Startup
 * reads the stored items in a background task and then starts a network request. Results arrive in
 * onUpdate and are written to the store by SaveTask, after which LoadTask reads the store back
 * into the adapter. Pull-down fetches the list again, and pull-up fetches more using the adapter's
 * getMinId value. The pull mode switches between both directions and start-only, depending on
 * whether a page of 25 was full.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSchoolNewResult;
import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.data.adapter.NewsListAdapter;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import java.util.List;

/*******************************************************************************
 * 校园通讯站
 ******************************************************************************/
public class SchoolNewsActivity extends SchoolListActivity {
	private NewsListAdapter mAdapter;
	/**
	 * Each task field keeps its latest instance, so a new call can cancel one that is still
	 * running.
	 */
	private FirstLoadTask mFirstLoadTask;
	private LoadTask mLoadTask;
	private SaveTask mSaveTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_reporter_station);
		setTitle(R.string.school_reporter_station);
		setEmpty(R.string.no_school_news);
		mList.setOnRefreshListener(mPullRefreshListener);
		mAdapter = new NewsListAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				SchoolNews s = (SchoolNews) ((Adapter) parent.getAdapter()).getItem(pos);
				startActivity(SchoolNewsDetailActivity.getIntent(
						SchoolNewsActivity.this, s, s.getId()));
			}
		});
		firstLoad();
	}

	@Override
	public void onUpdate(int method, BaseData result, boolean successed) {
		// Code 48 ends the sync and hides the progress view whatever the outcome; on failure it
		// shows the empty view if the adapter holds nothing. Code 49 only stops the pull-up
		// indicator before handling its result. All other codes are ignored.
		if (method == 48) {
			onSyncEnd();
			if (!successed) {
				L.e(this, "onRequestFail");
				onRequestFail(result);
				showEmpty(mAdapter.isEmpty());
			} else {
				onSyncSucced(result);
			}
		} else if (method == 49) {
			mList.onRefreshComplete();
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(result);
			} else {
				onSyncMoreSucced(result);
			}
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mPullRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncFromNetwork();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			syncMoreFromNetwork();
		}
	};

	private void firstLoad() {
		L.d(this, "firstLoad");
		// Cancelling a running load before starting another stops an older result from being added
		// after a newer one, because onPostExecute checks isCancelled.
		if (mFirstLoadTask != null
				&& mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mFirstLoadTask.cancel(true);
		}
		mFirstLoadTask = new FirstLoadTask();
		mFirstLoadTask.execute();
	}

	private boolean isShouldSync() {
		boolean should = false;
		// Called after the stored items are shown. It returns true only when a request was
		// started, so the caller skips the empty view while that request is pending.
		if (isNetworkAvailable() && shouldSync()) {
			syncFromNetwork();
			should = true;
		}
		return should;
	}

	private boolean shouldSync() {
		// Always returns true, so every first load with a network connection also syncs.
		return true;
	}

	private void syncFromNetwork() {
		L.d(this, "syncFromNetwork");
		showProgressIfNeed();
		getTaskManager().getSchoolNewsList(getAccount().getUserId(),
				getAccount().getClassId());
	}

	/**
	 * The full-screen progress view replaces the list only when there is nothing to show yet; when
	 * items are present, the pull indicator alone shows progress.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the list, stops the pull indicator and hides the progress view for both success and
	 * failure.
	 */
	private void onSyncEnd() {
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
		mList.onRefreshComplete();
		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
	}

	private void onSyncSucced(BaseData result) {
		L.d(this, "onSyncSucced");
		ListSchoolNewResult list = (ListSchoolNewResult) result;

		if (list.getSchoolNews() != null) {
			// a full page means more may be loaded from the bottom
			if (list.getCount() == 25) {
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// The first page is saved with append set to false, while pull-up pages pass true.
			saveToLocal(list.getSchoolNews(), false);
		}
	}

	private void syncMoreFromNetwork() {
		L.d(this, "syncFromNetwork");
		// Passes mAdapter.getMinId() as the paging point for the next request.
		getTaskManager().getSchoolNewsListMore(getAccount().getUserId(),
				getAccount().getClassId(), mAdapter.getMinId());
	}

	private void onSyncMoreSucced(BaseData result) {
		L.d(this, "onSyncMoreSucced");
		ListSchoolNewResult list = (ListSchoolNewResult) result;

		if (list.getCount() > 0) {
			if (list.getSchoolNews() != null)
				saveToLocal(list.getSchoolNews(), true);
		}
		// A page of fewer than 25 items, including zero, is treated as the last one, so pull-up is
		// turned off and only pull-down remains.
		if (list.getCount() < 25) {
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void saveToLocal(List<SchoolNews> data, boolean append) {
		L.d(this, "saveToLocal");
		if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	private void loadFromLocal() {
		L.d(this, "loadFromLocal");
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<SchoolNews> mData;
		private boolean mAppend;

		public SaveTask(List<SchoolNews> data, boolean append) {
			mData = data;
			mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread. The Boolean from insertSchoolNews decides whether the list
			// is reloaded from the store.
			return getDataSource().insertSchoolNews(getAccountName(), mData,
					mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When the result is false, the list stays as it was.
			if (result) {
				loadFromLocal();
			}
		}

	}

	private class LoadTask extends AsyncTask<Void, Void, List<SchoolNews>> {

		@Override
		protected List<SchoolNews> doInBackground(Void... params) {
			// Reads the whole stored list for the account, not just the new page, and
			// onPostExecute passes it to the adapter with add(result, false).
			return getDataSource().getSchoolNews(getAccountName());
		}

		@Override
		protected void onPostExecute(List<SchoolNews> result) {
			if (!isCancelled()) {
				mAdapter.add(result, false);
				showEmpty(mAdapter.isEmpty());
			}
		}

	}

	private class FirstLoadTask extends AsyncTask<Void, Void, List<SchoolNews>> {

		@Override
		protected List<SchoolNews> doInBackground(Void... params) {
			return getDataSource().getSchoolNews(getAccountName());
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<SchoolNews> result) {
			if (!isCancelled()) {
				mList.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mAdapter.add(result, false);
				// The empty view is shown here only when no sync was started; otherwise the code
				// 48 branch in onUpdate handles it.
				if (!isShouldSync()) {
					showEmpty(mAdapter.isEmpty());
				}
			}
		}

	}
}
