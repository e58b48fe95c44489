/*
 * Shows one kind of SMS contact list (the type comes from the arguments) as expandable groups with
 * pull-to-refresh. The lifecycle sets things up in order: onCreate reads the type and list type,
 * onViewCreated binds the views, and onActivityCreated builds the adapter and calls load. load
 * asks the task manager for contacts, and the reply comes back through onUpdate with code 11. That
 * reply replaces mGroups, which the adapter reads directly, and then clears the loading state. A
 * successful praise (code 83) starts the same sync again, and the save tasks write groups to local
 * storage and then reload them on a background thread.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSmsContact;
import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.data.SmsContact;
import com.ralsarex.mobile72.yn.data.SmsContactGroup;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CircularImage;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsFragment extends SchoolFragment {
	
	/**
	 * Pull-to-refresh wrapper; the adapter sits on the inner ExpandableListView returned by
	 * getRefreshableView.
	 */
	private PullToRefreshExpandableListView mListView;
	protected View mProgressBar;
	
	protected TextView mEmpty;

	/**
	 * Reads mGroups from the enclosing fragment, so every change to that list must be followed by
	 * notifyDataSetChanged, as setSmsContactGroups does.
	 */
	ContactListAdapter mAdapter;
	
	/**
	 * Backing data for the adapter; setSmsContactGroups changes its contents in place instead of
	 * assigning a new list.
	 */
	private List<SmsContactGroup> mGroups = new ArrayList<SmsContactGroup>();;
	
	// 1 = teacher contacts, 2 = parent contacts
	private int mContactType = 2;
	
	/**
	 * Per instance: read from the arguments bundle in onCreate, so it survives recreation.
	 */
	private int mListType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Arguments exist only when the fragment was built through newInstance. Without them the
		// defaults 2 and 0 remain; with them, a missing key reads as 0 from the Bundle.
		if (null != args) {
			mContactType = args.getInt("type");
			mListType = args.getInt("listtype");
		}
	}

	/**
	 * Both values go into the arguments bundle so onCreate can read them back, including when the
	 * system recreates the fragment.
	 */
	public static ContactsFragment newInstance(int type, int listtype) {
		ContactsFragment fragment = new ContactsFragment();

		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putInt("listtype", listtype);
		fragment.setArguments(b);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.base_pull_load_expandablelist_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The show* helpers use these views, so they must be bound before onActivityCreated calls
		// load.
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mListView = (PullToRefreshExpandableListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before load, because showProgressIfNeed asks mAdapter.isEmpty.
		mAdapter = new ContactListAdapter(mListType);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setShowIndicator(false);
		load();
	}

	public PullToRefreshExpandableListView getList() {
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
	
	private void showProgressIfNeed() {
		// The spinner replaces the list only when nothing is loaded yet; a pull-to-refresh over
		// existing groups leaves the current list on screen.
		if (mAdapter.isEmpty()) {
			showList(false);
			showProgressBar(true);
			showEmpty(false);
		}
	}

	/**
	 * Runs after every attempt, successful or not. If a load yields zero groups, the list is made
	 * visible, mEmpty is shown as well, and the pull-to-refresh state is ended.
	 */
	private void onSyncEnd() {
		showList(true);
		showProgressBar(false);
		showEmpty(mAdapter.isEmpty());
		mListView.onRefreshComplete();
	}

	private int getSmsContactType() {
		return mContactType;
	}


	private void load() {
		syncSmsContact();
	}
	
	private void syncSmsContact() {
		showProgressIfNeed();
		// Nothing changes on screen until the reply reaches onUpdate with code 11.
		mTaskManager.getSmsContact(getSmsContactType(), 0, 0L, "");
	}
	
	/**
	 * True only when the account's stored last-sync time for the current type is 0 (type 2 is
	 * home, type 1 is job); any other type gives false.
	 */
	private boolean shouldSyncSmsContact() {
		int type = getSmsContactType();
		boolean sync = false;
		if (type == 2) {
			sync = getAccount().getLastSyncHomeSmsContact() == 0;
		}
		else if (type == 1) {
			sync = getAccount().getLastSyncJobSmsContact() == 0;
		}
		return sync;
	}
	
	private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener =
			new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					// Each pull starts the same request as the first load.
					syncSmsContact();
				}
	};


	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		// 11: sms contact list loaded
		if (what == 11) {
			// On failure the old groups stay in place; in both branches onSyncEnd then hides the
			// spinner and ends the refresh.
			if (successed == false) {
				L.e(this, "sync sms contact fail");
				onRequestFail(date);
			}
			else {
				// Code 11 data is cast to ListSmsContact, and its groups replace the current list.
				ListSmsContact result = (ListSmsContact) date;
				setSmsContactGroups(result.getSmsContact());
			}
			onSyncEnd();
		}
		// 83: teacher praised
		else if (what == 83) {
			if (successed == false) {
				onRequestFail(date);
			}
			else {
				Result result = (Result) date;
				// A result of 1 means the praise was accepted. Its summary is shown and the
				// contacts are synced again so the praise icons reflect the new state.
				if (result.getResult() == 1) {
					UIUtilities.showToast(getActivity(),result.getSummary());
					syncSmsContact();
				}
				else {
					UIUtilities.showToast(getActivity(),R.string.praise_failed);
				}
			}
		}
	}
	
	/**
	 * Writes the server's home groups to local storage in the background; after a successful save,
	 * loadLocalContacts reads them back.
	 */
	private void syncHomeSmsContactsSucced(BaseData result) {
		L.d(this, "syncHomeSmsContactsSucced");
		ListSmsContact contacts = (ListSmsContact) result;
		new SaveHomeSmsContactTask(contacts.getSmsContact()).execute();
	}
	
	private void syncJobSmsContactsSucced(BaseData result) {
		L.d(this, "syncJobSmsContactsSucced");
		ListSmsContact contacts = (ListSmsContact) result;
		new SaveJobSmsContactTask(contacts.getSmsContact()).execute();
	}
	
	private void loadLocalContacts() {
		L.d(this, "loadLocalContacts");
		new LoadContacts().execute(getSmsContactType());
	}
	
	/**
	 * Clearing and then adding keeps the same list instance the adapter reads. An empty input
	 * leaves the adapter empty, so onSyncEnd then shows mEmpty.
	 */
	private void setSmsContactGroups(List<SmsContactGroup> groups) {
		mGroups.clear();
		mGroups.addAll(groups);
		mAdapter.notifyDataSetChanged();
	}

	protected class ContactListAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Copy of the fragment's list type; getChildView uses it to choose which buttons each row
		 * shows.
		 */
		int mType = 0;
		
		public ContactListAdapter(int type) {
            mType = type;
        }
		
		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group with a null contact list counts as having zero children.
			return mGroups.get(groupPosition).getContact() != null ? mGroups
					.get(groupPosition).getContact().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).getContact().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.sms_contact_group_item2, parent, false);
			}
			SmsContactGroup item = (SmsContactGroup) getGroup(groupPosition);
			TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
			nameView.setText(item.getName());
			CircularImage imageView = (CircularImage) convertView.findViewById(R.id.group_indicator);
			// The indicator shows only on expanded groups; INVISIBLE rather than GONE keeps its
			// space, so the name does not shift when a group expands.
			if (isExpanded) {
				imageView.setVisibility(View.VISIBLE);
			}
			else {
				imageView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.address_book_contact_item, parent, false);
			}
			final SmsContact contact = (SmsContact) getChild(groupPosition, childPosition);
			TextView nameView = (TextView) convertView.findViewById(R.id.sms_contact_name);
			nameView.setText(contact.getName());
			
			ImageView sms_contact_avatar = (ImageView)convertView.findViewById(R.id.sms_contact_avatar);
			ImageUtils.displayAvatar(contact.getHead_image(), sms_contact_avatar, 2);
			TextView view = (TextView) convertView.findViewById(R.id.sms_contact_type);
			ImageButton writeSmsBtn = (ImageButton)convertView.findViewById(R.id.write_sms_btn);
			ImageButton callPhoneBtn = (ImageButton)convertView.findViewById(R.id.call_photo_btn);
			ImageButton praiseTeacherBtn = (ImageButton)convertView.findViewById(R.id.praise_btn);
			// Chosen on every bind so a recycled row never keeps another contact's icon; 0 means
			// not praised, and any other value shows the praised icon.
			if(contact.getIspraised() == 0){
				praiseTeacherBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_unpraised));
			}
			else {
				praiseTeacherBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_praised));
			}
			// list type 1 offers sms and call, any other type offers praise
			if(mType == 1){
				praiseTeacherBtn.setVisibility(View.GONE);
			}
			else {
				writeSmsBtn.setVisibility(View.GONE);
				callPhoneBtn.setVisibility(View.GONE);
			}
			
			// A new listener is attached on each bind so it captures this row's contact; the
			// server's reply arrives in onUpdate as code 83.
			praiseTeacherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTaskManager().addPraiseTeacher(
							getUserId(),
							String.valueOf(contact.getId()));
				}
			});
			// Shared by both listeners below; the number counts as missing if it is empty or the
			// literal text "null", and then a toast is shown instead.
			final String phoneNumber = contact.getTelphone();
			writeSmsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(phoneNumber) && !"null".equals(phoneNumber)){
						// smsto: with ACTION_SENDTO opens a messaging app addressed to the number.
						Uri uri = Uri.parse("smsto:" + phoneNumber);
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						startActivity(intent);
					}
					else{
						UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
					}
				}
			});
			callPhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(phoneNumber) && !"null".equals(phoneNumber)){
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Uri uri = Uri.parse("tel:" + phoneNumber);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
					else{
						UIUtilities.showToast(getSchoolActivity(), R.string.no_phone_number);
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public boolean isEmpty() {
			return getGroupCount() == 0;
		}
		
	}
	
	/**
	 * Saves home contacts for the current account off the main thread. On success it records the
	 * current time as the home-contact sync time and calls mAccountManager.sync(true);
	 * onPostExecute reloads from storage only when the save succeeded.
	 */
	private class SaveHomeSmsContactTask extends AsyncTask<Void, Void, Boolean> {
		
		private List<SmsContactGroup> groups;
		
		SaveHomeSmsContactTask(List<SmsContactGroup> groups) {
			this.groups = groups;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean saveSucced = mDataSource.insertHomeSmsContact(getAccount().getAccountName(), groups);
			if (saveSucced) {
				mDataSource.updateAccountSyncHSContactTime(getAccount().getAccountName(), 
						System.currentTimeMillis());
				mAccountManager.sync(true);
			}
			return saveSucced;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadLocalContacts();
			}
		}
		
	}
	
	/**
	 * Same as the home task, but for job contacts and their sync time.
	 */
	private class SaveJobSmsContactTask extends AsyncTask<Void, Void, Boolean> {

		private List<SmsContactGroup> groups;
		
		SaveJobSmsContactTask(List<SmsContactGroup> groups) { 
			this.groups = groups;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean saveSucced = mDataSource.insertJobSmsContact(getAccount().getAccountName(), groups);
			if (saveSucced) {
				mDataSource.updateAccountSyncJSContactTime(getAccount().getAccountName(), 
						System.currentTimeMillis());
				mAccountManager.sync(true);
			}
			return saveSucced;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				loadLocalContacts();
			}
		}
		
	}
	
	/**
	 * Reads the stored groups for the type passed in (2 home, 1 job) in the background, then
	 * publishes them. Any other type returns an empty list, which leads to the empty view.
	 */
	private class LoadContacts extends AsyncTask<Integer, Void, List<SmsContactGroup>> {
		
		@Override
		protected List<SmsContactGroup> doInBackground(Integer... params) {
			List<SmsContactGroup> groups = Collections.EMPTY_LIST;
			switch (params[0]) {
			case 2:
				groups = mDataSource.getHomeSmsContactGroups(
						getAccount().getAccountName(), false, true);
				break;
			case 1:
				groups = mDataSource.getJobSmsContactGroups(
						getAccount().getAccountName(), false, true);
				break;
			}
			return groups;
		}
		
		@Override
		protected void onPostExecute(List<SmsContactGroup> result) {
			setSmsContactGroups(result);
			// A local reload also counts as the end of a sync, so the spinner and refresh state
			// are cleared.
			onSyncEnd();
		}
		
	}

}
