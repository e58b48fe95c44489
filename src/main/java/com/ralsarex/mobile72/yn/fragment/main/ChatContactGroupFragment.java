/*
 * Shows the signed-in account's contact groups in a pull-to-refresh list and opens a group chat
 * when a row is tapped. Once the activity exists, the fragment builds an adapter over its own
 * mGroups list, wires the click and refresh listeners, and starts LoadContacts on the thread pool.
 * That task reads the groups from mDataSource in the background. It then refills the adapter and
 * switches between the progress container, the list and the empty text. SaveContactTask writes a
 * group list for the account and then starts the same load again, without the first-load handling.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewChatActivity;
import com.ralsarex.mobile72.yn.activity.NewMicroChatActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.task.MyAsyncTask;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.CircularImage;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatContactGroupFragment extends SchoolFragment{
	protected View mProgressBar;
	protected TextView mEmpty;
	
	private PullToRefreshListView mListView;
	private ChatContactGroupAdapter mAdapter;
	
	 /**
	  * Shared backing list: the adapter keeps this same reference, so setIMContactGroups refills
	  * it in place rather than replacing it.
	  */
	 private List<ClazzWorkContactGroup>  mGroups = new ArrayList<ClazzWorkContactGroup>();
	 
	public static ChatContactGroupFragment newInstance() {
		ChatContactGroupFragment fragment = new ChatContactGroupFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_load_list_layout, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These views are null until onViewCreated has run, and the show methods below toggle all
		// three of them.
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mListView = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mProgressBar = view.findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before loadLocalContacts is called, since the task's onPreExecute
		// and onPostExecute both read it; pull-to-refresh is switched off only after that first
		// load has started.
		mAdapter = new ChatContactGroupAdapter(mGroups);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
		loadLocalContacts(true);
		mListView.setPullToRefreshEnabled(false);
	}
	public PullToRefreshListView getList() {
		return mListView;
	}
	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}
	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public void showList(boolean show) {
		mListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	/**
	 * Swaps to the progress state only while there are no rows, so a reload over an existing list
	 * keeps the rows visible.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
			showEmpty(false);
		}
	}
	/**
	 * Ends any loading state: the list is visible, progress is hidden, the empty text shows
	 * exactly when the adapter has no rows, and the pull-to-refresh header is reset.
	 */
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mListView.onRefreshComplete();
	}
	private void syncSmsContact() {
		showProgressIfNeed();
	}
	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
	}

	private void syncContactsSucced(BaseData result) {
		loadLocalContacts(false);
	}

	/**
	 * firstload only changes how an empty result is handled in LoadContacts.onPostExecute;
	 * onActivityCreated passes true, while the save and sync paths pass false.
	 */
	private void loadLocalContacts(boolean firstload) {
		L.d(this, "loadLocalContacts");
		new LoadContacts(firstload)
				.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	}
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			syncSmsContact();
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Assumes the host activity is a NewMicroChatActivity; its sendmsg text is handed to
			// the group chat together with the tapped group's id and name.
			String msg = ((NewMicroChatActivity) getActivity()).sendmsg;
			// The click position counts the list's header views ahead of the adapter index.
			ClazzWorkContactGroup contact = (ClazzWorkContactGroup) mAdapter.getItem(position-mListView.getRefreshableView().getHeaderViewsCount());
			Intent intent = NewChatActivity.getIntentGroup(getActivity(),contact.group_id, contact.group_name,msg);
			startActivity(intent);
		}
	};
	private class LoadContacts extends MyAsyncTask<Integer, Void, List<ClazzWorkContactGroup>> {
		/**
		 * The default is always overwritten by the constructor argument.
		 */
		boolean firstload = true;

		public LoadContacts(boolean firstload) {
			this.firstload = firstload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressIfNeed();
		}

		@Override
		protected List<ClazzWorkContactGroup> doInBackground(Integer... params) {
			// Reads the stored groups for the current account name on a pool thread; the second
			// argument is always false here.
			return mDataSource.getContactGroups(getAccount().getAccountName(), false);
		}

		@Override
		protected void onPostExecute(List<ClazzWorkContactGroup> result) {
			mAdapter.setIMContactGroups(result);
			// Only on the first load does an empty result pass through the refreshing state before
			// ending the sync; later loads end it directly.
			if (firstload && mAdapter.isEmpty()) {
				mListView.setRefreshing();
				syncSmsContact();
				onSyncEnd();
			} else {
				onSyncEnd();
			}
		}
	}
	private class SaveContactTask extends MyAsyncTask<Void, Void, Boolean> {
		private List<ClazzWorkContactGroup> groups;
		SaveContactTask(List<ClazzWorkContactGroup>groups) {
			this.groups = groups;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is always true, so onPostExecute always reloads the list with firstload
			// false after the insert.
			mDataSource.insertContact(getAccount().getAccountName(), groups);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadLocalContacts(false);
			}
		}
	}
	
	class LabelHolder {
		TextView nameView;
		TextView numView;
	}
	
	class EntityHolder {
		ImageView avatarView;
		TextView nameView;
	}

	class ChatContactGroupAdapter extends BaseAdapter{
		private List<ClazzWorkContactGroup> mGroups;
		
		ChatContactGroupAdapter(List<ClazzWorkContactGroup> uGroups){
			mGroups = uGroups;
		}
		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the group ids, so the id passed to click listeners identifies the group.
			return mGroups.get(position).group_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field below is reset on each call, so
			// nothing from a previous group remains on screen.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.chat_contact_list_group_item,parent, false);
			}
			ClazzWorkContactGroup group = (ClazzWorkContactGroup) getItem(position);
			CircularImage avatarView = (CircularImage) convertView.findViewById(R.id.avatar_image);
			avatarView.setImageResource(R.drawable.group_avatar);

			TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
			// Example: a group named A with 12 members renders as A（12人）, using full-width
			// parentheses.
			nameView.setText(group.group_name+"（"+group.group_members_count+"人）");
			TextView groupTalkContent = (TextView) convertView.findViewById(R.id.group_talk_content);
			// This text and the time below are fixed literals, identical for every row, not taken
			// from the group.
			groupTalkContent.setText("聊天最后说的话。。。");
			TextView groupTalkTime = (TextView) convertView.findViewById(R.id.group_talk_time);
			groupTalkTime.setText("17:20");
			return convertView;
		}

		/**
		 * Clears and refills the shared list, then notifies the list view; passing the adapter's
		 * own list would empty it before anything is copied back.
		 */
		public void setIMContactGroups(List<ClazzWorkContactGroup> contactGroups) {
			mGroups.clear();
			mGroups.addAll(contactGroups);
			notifyDataSetChanged();
		}
	}
}
