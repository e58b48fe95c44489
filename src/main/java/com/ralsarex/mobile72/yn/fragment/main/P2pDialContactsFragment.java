/*
 * Shows contacts for peer-to-peer dialing in an expandable list of groups and their members, and
 * starts a dial when a member is tapped. The list is always filled from the local database:
 * LoadContacts reads it, and if nothing is stored it asks the server for the groups. Server
 * replies arrive in onUpdate, and SaveP2pDialGroupTask writes them to the database as either
 * groups or members before LoadContacts runs again. Expanding a group with no members requests
 * that group's members through the same save-and-reload path. mGroups is the one list shared by
 * the adapter, the click listeners and the loaders.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.P2pDialActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.P2pDialGroup;
import com.ralsarex.mobile72.yn.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.yn.data.P2pDialUser;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class P2pDialContactsFragment extends SchoolFragment  {

	ContactListAdapter mAdapter;

	private PullToRefreshExpandableListView mList;
	protected TextView mEmpty;
	protected View mProgressBar;

	/**
	 * Backing list for ContactListAdapter; click listeners index into it by position, so it must
	 * stay in step with what the adapter last reported.
	 */
	private List<P2pDialGroup> mGroups = new ArrayList<P2pDialGroup>();
	private int mexpandposition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_load_expandablelist_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter has to exist before loadLocalContacts, because showProgressIfNeed and
		// onSyncEnd call mAdapter.isEmpty().
		mAdapter = new ContactListAdapter();
		mList.setOnRefreshListener(mOnRefreshListener);
		mList.getRefreshableView().setAdapter(mAdapter);
		mList.setShowIndicator(false);
		// 设置列表点击事件
		mList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Positions come straight from the list, so they index mGroups and the group's
				// member list directly. Returning false leaves the default child-click handling in
				// place.
				P2pDialUser user = mGroups.get(groupPosition).getList().get(childPosition);
				((P2pDialActivity)getActivity()).dop2pdial(1, user.getTel(), user.getId());
				return false;
			}
		});
		mList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so groups cannot expand or collapse or fetch
				// members while a refresh is running.
				if (mList.isRefreshing()) {
					return true;
				}
				P2pDialGroup group = mGroups.get(groupPosition);
				// 组内没有成员时请求该组成员
				if (group.getList() == null || group.getList().size() <= 0) {
					syncP2pUser(group.getGroup_id());
				}

				return false;
			}
		});
		loadLocalContacts();
	}

	public PullToRefreshExpandableListView getList() {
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

	private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			L.d(this, "onRefresh");
			syncP2PGroup();
		}
	};

	/**
	 * 显示进度条
	 */
	private void showProgressIfNeed() {
		// The empty label is always hidden, but the list is hidden and the spinner shown only when
		// there are no groups, so existing rows stay visible during a refresh.
		showEmpty(false);
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
		}
	}

	/**
	 * 同步结束
	 */
	private void onSyncEnd() {
		// The empty label shows only if no groups were loaded, and onRefreshComplete ends the
		// pull-to-refresh state that syncP2PGroup set.
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mList.onRefreshComplete();
	}

	/**
	 * 初始检查联系人
	 */
	private void syncP2PGroup() {
		L.d(this, "syncP2PGroup");
		showProgressIfNeed();
		mList.setRefreshing();
		// The first argument picks the request kind: 1 asks for the group list (group id 0 here),
		// and 2 asks for one group's members (see syncP2pUser).
		getTaskManager().getP2pDialGroupsRequest(1, 0L);
		
	}

	private void syncP2pUser(long groupid) {
		L.d(this, "syncP2pUser");
		getTaskManager().getP2pDialGroupsRequest(2, groupid);
	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		// Only responses with what equal to 72 are handled. On failure the error is reported and
		// the sync ends here; on success onSyncEnd runs later, at the end of the save-and-reload
		// chain.
		if (what == 72)// 群组
		{
			if (!successed) {
				onRequestFail(date);
				onSyncEnd();
			} else {
				// 保存数据
				syncP2pDialGroupSucced(date);
			}
		}
		
		
	}

	/**
	 * 联系人同步成功
	 * 
	 * @param result
	 */
	private void syncP2pDialGroupSucced(BaseData result) {
		L.d(this, "syncP2pDialGroupSucced");
		P2pDialGroupResultList groupsresult=(P2pDialGroupResultList)result;
		// The grouptype carried on the response, not the request, decides whether the result is
		// stored as groups or as members.
		new SaveP2pDialGroupTask(groupsresult.getList(), groupsresult.grouptype).execute();
	}

	/**
	 * 加载本地联系人
	 */
	private void loadLocalContacts() {
		L.d(this, "loadLocalContacts");
		new LoadContacts().execute();
	}

	private void setSmsContactGroups(List<P2pDialGroup> groups) {
		// The list is refilled in place rather than replaced, so the adapter and the listeners
		// keep pointing at the same list.
		mGroups.clear();
		mGroups.addAll(groups);
		mAdapter.notifyDataSetChanged();
	}

	private class LoadContacts extends AsyncTask<Integer, Void, List<P2pDialGroup>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressIfNeed();
		}

		@Override
		protected List<P2pDialGroup> doInBackground(Integer... params) {
			// Runs off the UI thread and reads the groups stored for the current account name.
			return mDataSource.getP2pDialGroups(getAccountName());
		}

		@Override
		protected void onPostExecute(List<P2pDialGroup> result) {
			// An empty or null result counts as nothing stored, so the groups are requested from
			// the server instead.
			if (result != null && result.size() > 0) {
				setSmsContactGroups(result);
				onSyncEnd();
			} else {
				// 加载数据库失败，直接请求接口
				L.d(this, "onPostExecute");
				syncP2PGroup();
			}
		}
	}

	private class SaveP2pDialGroupTask extends AsyncTask<Void, Void, Boolean> {
		private List<P2pDialGroup> groups;
		private int grouptpe;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean saveSucced=false;
			// A grouptype other than 1 or 2 saves nothing and returns false, which leads
			// onPostExecute straight to onSyncEnd.
			if(grouptpe==1)
			{
				saveSucced = (boolean) mDataSource.insertP2pDialGroups(getAccountName(), groups);
			} else if(grouptpe==2)
			{
				saveSucced = (boolean) mDataSource.insertP2pDialUser(getAccountName(), groups);
			}
			
			return saveSucced;
		}
		SaveP2pDialGroupTask(List<P2pDialGroup> groups, int grouptype)
		{
			this.groups = groups;
			this.grouptpe = grouptype;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			// The database is reloaded only after a successful save of a non-empty list. For
			// example, if the server returns zero groups, onSyncEnd runs with the current rows,
			// and the empty label appears if there are none.
			if (result && groups != null && groups.size() > 0) {
				loadLocalContacts();
			} else {
				// 保存数据库失败，直接显示
				onSyncEnd();
			}
		}
	}

	protected class ContactListAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A member list that was never fetched is null and counts as zero children, so such a
			// group expands with no rows.
			return mGroups.get(groupPosition).getList() != null ? mGroups.get(groupPosition).getList().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds is false because mGroups is refilled on
			// every reload.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (View) getLayoutInflater().inflate(R.layout.sms_contact_group_item2, parent, false);
			}
			P2pDialGroup group = (P2pDialGroup) getGroup(groupPosition);
			TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
			nameView.setText(group.getGroup_name());
			ImageView imageView = (ImageView) convertView.findViewById(R.id.group_indicator);

			// INVISIBLE rather than GONE keeps the indicator's space, so the row layout doesn't
			// shift when a group expands or collapses.
			if (isExpanded) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);

			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ChildViewHolder holder;
			// A new row caches its child views in a holder stored as the tag; a recycled row reads
			// the holder back instead of looking them up again.
			if (convertView == null) {
				convertView = (View) getLayoutInflater().inflate(R.layout.p2puser_item, parent, false);
				holder = new ChildViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.relation = (TextView) convertView.findViewById(R.id.relation);
				holder.parent = (TextView) convertView.findViewById(R.id.parent);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			P2pDialUser user = (P2pDialUser) getChild(groupPosition, childPosition);
			holder.name.setText(user.getStudentname());
			// Members with order status 1 are drawn in grey and all others in black. Both branches
			// set the color because recycled rows keep the previous row's color.
			if(user.getOrder_status()==1)
			{
				holder.name.setTextColor(Color.rgb(128, 128, 105));
			}else
			{
				holder.name.setTextColor(Color.rgb(0, 0, 0));
			}
			holder.relation.setText(user.getRelation());
			holder.parent.setText(user.getParent());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildViewHolder {
			TextView name;
			TextView tel;
			TextView relation;
			TextView parent;
		}

		@Override
		public boolean isEmpty() {
			// Emptiness counts groups only, so groups whose members are not yet loaded still make
			// the adapter non-empty and keep the spinner hidden.
			return getGroupCount() == 0;
		}
	};
}
