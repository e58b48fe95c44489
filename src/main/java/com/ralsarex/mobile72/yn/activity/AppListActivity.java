/*
 * Shows a pull-to-refresh list of popular apps. onCreate fills the adapter from the data source's
 * stored list, then syncFromNetwork runs a GetPopularAppTask; a success with result 1 stores each
 * returned app and replaces the adapter's rows. One task runs at a time: a new sync or onDestroy
 * stops the previous one, and onSyncEnd clears mTask and ends both spinners. A click on a row and
 * the row's button both go through open, which starts an ACTION_VIEW intent for the app's address.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.ListPopularAppResult;
import com.ralsarex.mobile72.yn.data.PopularAppInfo;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.task.network.GetPopularAppTask;
import com.ralsarex.mobile72.yn.task.network.RequestUtils;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学应用: the recommended (popular) apps. The stored list shows at once, the server's list
 * replaces it and is stored; a row opens the app's address (appurl, as SepcialAppFragment does
 * for an app that is not installed), or its Android page (androidpopwinurl) when it has none.
 */
public class AppListActivity extends SchoolListActivity {

	private AppAdapter mAdapter;
	/**
	 * The running sync, or null once it has ended; it is kept so that a new sync or onDestroy can
	 * stop it.
	 */
	private GetPopularAppTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		setTitle(R.string.tech_app);
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setEmpty(R.string.no_app_data);
		mAdapter = new AppAdapter();
		mList.setAdapter(mAdapter);
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				syncFromNetwork();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open((PopularAppInfo) parent.getAdapter().getItem(position));
			}
		});
		mAdapter.setApps(getDataSource().getPopularApps());
		// The full progress bar shows only when nothing is stored; otherwise the stored rows stay
		// visible while the sync runs.
		showProgressBar(mAdapter.isEmpty());
		syncFromNetwork();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			mTask.stop();
		}
	}

	/**
	 * Stops any running sync before starting a new one, so a pull during a sync cannot leave two
	 * tasks racing to fill the adapter.
	 */
	private void syncFromNetwork() {
		if (mTask != null) {
			mTask.stop();
		}
		// Same province/advice filter as the special apps.
		mTask = new GetPopularAppTask(RequestUtils.createGetSpecialAppListParams()) {
			@Override
			protected void onSucceed(ListPopularAppResult result) {
				onSyncEnd();
				// Any result code other than 1 keeps the current rows and shows the server's
				// description as a toast.
				if (result.getResult() != 1) {
					UIUtilities.showToast(AppListActivity.this, result.getDesc());
				} else {
					// Each returned app is written to storage, so the next onCreate can show it
					// before the network answers.
					for (PopularAppInfo info : result.getmPopularList()) {
						getDataSource().insertPupolar(info);
					}
					mAdapter.setApps(result.getmPopularList());
				}
				// Runs on both branches, so the empty text follows whatever rows the adapter holds
				// after the sync.
				showEmpty(mAdapter.isEmpty());
			}

			@Override
			protected void onFailed(Exception exception) {
				onSyncEnd();
				onRequestFail(new RemoteErrorData(exception));
				// A failed request keeps the stored rows, and the empty text shows only if there
				// were none.
				showEmpty(mAdapter.isEmpty());
			}
		};
		mTask.execute();
	}

	/**
	 * This is the shared end of both outcomes: mTask is cleared so onDestroy does not stop a
	 * finished task, and onRefreshComplete ends a pull that started the sync.
	 */
	private void onSyncEnd() {
		mTask = null;
		showProgressBar(false);
		mList.onRefreshComplete();
	}

	private void open(PopularAppInfo info) {
		// appurl wins when it is non-empty. For example, appurl "" with androidpopwinurl set opens
		// androidpopwinurl, and if both are empty the click does nothing.
		String url = TextUtils.isEmpty(info.getAppurl()) ? info.getAndroidpopwinurl() : info.getAppurl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			UIUtilities.showToast(this, R.string.widget_file_dialog_no_app);
		}
	}

	class AppAdapter extends BaseAdapter {
		private final List<PopularAppInfo> apps = new ArrayList<PopularAppInfo>();

		/**
		 * A null list empties the adapter instead of failing.
		 */
		void setApps(List<PopularAppInfo> list) {
			apps.clear();
			if (list != null) {
				apps.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public PopularAppInfo getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; its icon, name, text and click listener are all
			// set again below, so it never keeps another app's data.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.app_list_item, parent, false);
			}
			final PopularAppInfo info = getItem(position);
			ImageUtils.displayWebImage(info.getAppicon(), (ImageView) convertView.findViewById(R.id.app_icon));
			((TextView) convertView.findViewById(R.id.app_name)).setText(info.getAppname());
			Button button = (Button) convertView.findViewById(R.id.app_button);
			button.setText(R.string.app_open);
			// The button opens the same app as a click on the row.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(info);
				}
			});
			return convertView;
		}
	}
}
