package com.ralsarex.mobile72.yn.activity.base;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

/**
 * A SchoolActivity whose layout includes base_pull_load_list_layout. The views are bound as soon
 * as the content view is set, so subclasses use them right after setContentView.
 */
public class SchoolListActivity extends SchoolActivity {

	protected TextView mEmpty;

	protected PullToRefreshListView mList;

	protected View mProgressBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}

	public PullToRefreshListView getList() {
		return mList;
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showList(boolean show) {
		mList.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
