/*
 * List fragment built on SchoolFragment that inflates a pull-to-refresh list layout. It looks up
 * the empty-text view, the list and the progress container once the view exists. The helper
 * methods then toggle each of them between VISIBLE and GONE. They need onViewCreated to have run
 * first, or the fields are still null.
 */
package com.ralsarex.mobile72.yn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

public class SchoolListFragment extends SchoolFragment{
	
	protected TextView mEmpty;
	
	protected PullToRefreshListView mList;

	protected View mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment manager attaches the view itself, so attachToRoot is false.
		return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViewById goes through getView, which is only set after onCreateView returns, so the
		// lookups must happen here.
		mEmpty = (TextView)findViewById(android.R.id.empty);
		mList = (PullToRefreshListView)findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}
	
	public PullToRefreshListView getList() {
		return mList;
	}
	
	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}
	
	public void showProgressBar(boolean show) {
		// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void showList(boolean show) {
		mList.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
}
