/*
 * Lists the special apps from the server and lets each row be added to or removed from the local
 * spec table. mAdded mirrors the appids in that table: loadAdded fills it before the first request
 * and again after each toggle, and AppAdapter reads it to label each row's button. onUpdate only
 * replaces the catalogue rows. The table itself changes only in toggle, which also sets RESULT_OK
 * for the calling fragment.
 */
package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSpecialAppResult;
import com.ralsarex.mobile72.yn.data.SpecialAppInfo;
import com.ralsarex.mobile72.yn.task.network.GetSpecialAppTask;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Catalogue of the special (school) apps. Each row adds the app to "我的应用" (the spec table that
 * SepcialAppFragment shows) or removes it again. Started for a result by SepcialAppFragment; the
 * result is RESULT_OK once something changed.
 */
public class SpecialAppListActivity extends SchoolListActivity {

	private AppAdapter mAdapter;
	/** appids of the apps in the spec table. */
	private final Set<String> mAdded = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		setTitle(R.string.special_app_list);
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
				getTaskManager().getspecialappList();
			}
		});
		// Filled before the catalogue arrives, so the first rows already carry the right button
		// labels.
		loadAdded();
		showProgressBar(true);
		getTaskManager().getspecialappList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetSpecialAppTask.class);
	}

	private void loadAdded() {
		mAdded.clear();
		for (SpecialAppInfo info : getDataSource().getSpecnow()) {
			mAdded.add(info.getAppid());
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Replies of other requests are ignored here and leave the progress bar as it is.
		if (what != 75) {
			return;
		}
		showProgressBar(false);
		mList.onRefreshComplete();
		if (!successed) {
			onRequestFail(data);
		} else {
			ListSpecialAppResult result = (ListSpecialAppResult) data;
			// A result other than 1 keeps the rows already shown and only displays the server's
			// description.
			if (result.getResult() == 1) {
				mAdapter.setApps(result.getmSpecialList());
			} else {
				UIUtilities.showToast(this, result.getDesc());
			}
		}
		// Checked after every reply, so a failed first load shows the empty text.
		showEmpty(mAdapter.isEmpty());
	}

	private void toggle(SpecialAppInfo info) {
		// Example: an app whose appid is in mAdded is deleted from the table; any other app is
		// inserted.
		if (mAdded.contains(info.getAppid())) {
			getDataSource().delSpec(info.getAppid());
		} else {
			getDataSource().insertSpec(info);
		}
		// The set is read back from the table rather than edited in place, so it always matches
		// what was stored.
		loadAdded();
		mAdapter.notifyDataSetChanged();
		// Set on every toggle, so adding and then removing the same app still reports RESULT_OK.
		setResult(RESULT_OK);
	}

	class AppAdapter extends BaseAdapter {
		private final List<SpecialAppInfo> apps = new ArrayList<SpecialAppInfo>();

		void setApps(List<SpecialAppInfo> list) {
			apps.clear();
			// A null list from the server leaves the catalogue empty.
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
		public SpecialAppInfo getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.app_list_item, parent, false);
			}
			final SpecialAppInfo info = getItem(position);
			ImageUtils.displayWebImage(info.getAppicon(), (ImageView) convertView.findViewById(R.id.app_icon));
			((TextView) convertView.findViewById(R.id.app_name)).setText(info.getAppname());
			Button button = (Button) convertView.findViewById(R.id.app_button);
			button.setText(mAdded.contains(info.getAppid()) ? R.string.special_app_remove : R.string.special_add);
			// Set anew on every bind, because a recycled row would otherwise act on the app it
			// showed before.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(info);
				}
			});
			return convertView;
		}
	}
}
