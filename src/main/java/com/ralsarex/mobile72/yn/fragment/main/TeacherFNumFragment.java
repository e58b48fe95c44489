/*
 * Holds a pull-to-refresh list of the account's teacher family numbers, backed by the mNumbers
 * list that NumberAdapter reads. Views are bound in onViewCreated, and onActivityCreated then
 * wires the list and starts LoadNumbersTask, which reads the local store off the main thread. When
 * the local store has no numbers, or on a pull, syncContact asks the task manager for a server
 * query. Its answer reaches onUpdate and is written back by SaveNumbersTask before it is shown.
 * onSyncEnd closes each of these paths.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.P2pDialActivity;
import com.ralsarex.mobile72.yn.activity.TeacherFNumEditActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.yn.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.task.network.GetQueryFamiliarityNumberTask;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of P2pDialActivity: the teacher's family numbers. They are read from the local
 * database first and fetched from the server when it has none, or on a pull. A tap dials the
 * number, a long press opens the edit screen (request code 100, whose result makes the activity
 * call {@link #syncContact()}).
 */
public class TeacherFNumFragment extends SchoolFragment {

	/**
	 * Passed to startActivityForResult so the edit screen's result can be told apart from other
	 * results.
	 */
	public static final int REQUEST_EDIT = 100;

	private PullToRefreshListView mList;
	private TextView mEmpty;
	private View mProgressBar;

	/**
	 * The only list NumberAdapter reads; setNumbers refills it in place, so the adapter always
	 * sees the same object.
	 */
	private List<TeacherFamiliarityNumber> mNumbers = new ArrayList<TeacherFamiliarityNumber>();
	private NumberAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must supply android.R.id.empty, base_pull_list and progress_container, which
		// onViewCreated looks up.
		return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText(R.string.no_fnum);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mAdapter stays null until here, which is why syncContact checks it before use.
		mAdapter = new NumberAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				syncContact();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through parent's adapter rather than mNumbers keeps the
				// position right if the list has header rows.
				TeacherFamiliarityNumber item = (TeacherFamiliarityNumber) parent.getAdapter().getItem(position);
				((P2pDialActivity) getActivity()).dop2pdial(2, item.getDn());
			}
		});
		// Set on the inner ListView; returning true consumes the press so no click follows it.
		mList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startEditActivity((TeacherFamiliarityNumber) parent.getAdapter().getItem(position));
				return true;
			}
		});
		// Runs each time the activity is created, so a recreated fragment reloads from the local
		// store first.
		new LoadNumbersTask().execute();
	}

	/** Opens the edit screen for the number, or for a new one when it is null. */
	public void startEditActivity(TeacherFamiliarityNumber item) {
		startActivityForResult(TeacherFNumEditActivity.getIntent(getActivity(), item), REQUEST_EDIT);
	}

	/** Fetches the numbers from the server (code 70) and stores them. */
	public void syncContact() {
		// The spinner is shown only when no rows are on screen; a pull over existing rows relies
		// on the pull indicator instead.
		if (mAdapter != null && mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		}
		// The reply comes back through onUpdate with what set to 70.
		getTaskManager().QueryFamiliarityNumberRequest();
	}

	private void onSyncEnd() {
		mProgressBar.setVisibility(View.GONE);
		// For example, a server list of zero numbers leaves the adapter empty, so the no_fnum text
		// is shown.
		mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		mList.onRefreshComplete();
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 70) {
			if (!successed) {
				// On failure the rows already shown are kept.
				onRequestFail(data);
				onSyncEnd();
			} else {
				// The list may be null here; SaveNumbersTask turns that into an empty list.
				new SaveNumbersTask(((ListTeacherFamiliarityNumberResult) data).getList()).execute();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending query so no reply arrives after the fragment is gone.
		getTaskManager().stopTask(GetQueryFamiliarityNumberTask.class);
	}

	private void setNumbers(List<TeacherFamiliarityNumber> numbers) {
		mNumbers.clear();
		mNumbers.addAll(numbers);
		mAdapter.notifyDataSetChanged();
	}

	private class LoadNumbersTask extends AsyncTask<Void, Void, List<TeacherFamiliarityNumber>> {

		@Override
		protected List<TeacherFamiliarityNumber> doInBackground(Void... params) {
			return mDataSource.getTeacherFamiliarityNumbers(getAccountName());
		}

		@Override
		protected void onPostExecute(List<TeacherFamiliarityNumber> result) {
			// The fragment may have been detached while the task ran; views are then left alone.
			if (getActivity() == null) {
				return;
			}
			// A null or an empty result both lead to a server fetch, for example on first use with
			// an empty store.
			if (result != null && result.size() > 0) {
				setNumbers(result);
				onSyncEnd();
			} else {
				L.d(this, "no local family numbers");
				syncContact();
			}
		}
	}

	/** Replaces the stored numbers with the server's list, then shows that list. */
	private class SaveNumbersTask extends AsyncTask<Void, Void, Boolean> {

		private List<TeacherFamiliarityNumber> mData;

		SaveNumbersTask(List<TeacherFamiliarityNumber> data) {
			// A missing list counts as zero numbers, so the insert and setNumbers always get a
			// list.
			mData = data == null ? new ArrayList<TeacherFamiliarityNumber>() : data;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return mDataSource.insertTeacherFamiliarityNumbers(getAccountName(), mData);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() == null) {
				return;
			}
			// The server list is shown whatever the store write returned.
			setNumbers(mData);
			onSyncEnd();
		}
	}

	private class NumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNumbers.size();
		}

		@Override
		public TeacherFamiliarityNumber getItem(int position) {
			return mNumbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when there is no recycled view to reuse.
				convertView = getLayoutInflater().inflate(R.layout.teacher_fnum_item, parent, false);
			}
			TeacherFamiliarityNumber item = getItem(position);
			((TextView) convertView.findViewById(R.id.relation)).setText(item.getRelation());
			((TextView) convertView.findViewById(R.id.tel)).setText(item.getDn());
			return convertView;
		}
	}
}
