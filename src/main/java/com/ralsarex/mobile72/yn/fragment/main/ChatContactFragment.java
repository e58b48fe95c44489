/*
 * Lists the current account's IM contacts and opens a chat with the one tapped. Once the activity
 * is created it builds the adapter, registers a content observer on the contact table and starts a
 * LoadContacts task. Every later change to that table starts another load, until onDestroyView
 * unregisters the observer. Each task queries the account's rows on a pool thread and keeps the
 * first row per contact id. In onPostExecute it replaces the adapter's list and settles the
 * progress bar and empty text.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewChatActivity;
import com.ralsarex.mobile72.yn.activity.NewMicroChatActivity;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.im.bean.Contact;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.task.MyAsyncTask;
import com.ralsarex.mobile72.yn.utils.ImageUtils;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The people of the IM roster (Ws.ContactTable: friends first, then the rest of the class, each
 * once); tapping one opens a one-to-one chat, passing on the host's text to forward. The list
 * follows the roster as ChatService rewrites it.
 */
public class ChatContactFragment extends SchoolFragment {
	protected View mProgressBar;
	protected TextView mEmpty;

	private PullToRefreshListView mListView;
	private ChatContactAdapter mAdapter;

	private ContentObserver mObserver;

	public static ChatContactFragment newInstance() {
		ChatContactFragment fragment = new ChatContactFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mListView = (PullToRefreshListView) view.findViewById(R.id.base_pull_list);
		mProgressBar = view.findViewById(R.id.progress_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new ChatContactAdapter();
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setPullToRefreshEnabled(false);
		mEmpty.setText(R.string.chat_no_contact);
		// The Handler is made on the thread running onActivityCreated, so onChange and the
		// loadContacts it calls run there; a change triggers a full reload rather than a patch of
		// the list.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadContacts();
			}
		};
		// True also watches URIs below CONTENT_URI, so changes to single contact rows trigger a
		// reload too.
		getContentResolver().registerContentObserver(Ws.ContactTable.CONTENT_URI, true, mObserver);
		// Stays visible until the first load delivers a result.
		mProgressBar.setVisibility(View.VISIBLE);
		loadContacts();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here stops roster changes from starting more loads once the list is gone;
		// clearing the field makes a repeat call skip the unregister.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		super.onDestroyView();
	}

	private void loadContacts() {
		// With no account there is nothing to query; the list keeps what it has and the progress
		// bar is left as it is.
		if (mAccountManager.getAccount() == null) {
			return;
		}
		// Loads are neither cancelled nor ordered: two quick roster changes may run two queries at
		// once, and whichever finishes last sets the list.
		new LoadContacts(getAccountName()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include the list's header views; with one header, a tap at position 1 is
			// contact 0, while taps on headers or past the data fall out of range and are ignored.
			int index = position - mListView.getRefreshableView().getHeaderViewsCount();
			if (index < 0 || index >= mAdapter.getCount()) {
				return;
			}
			Contact contact = mAdapter.getItem(index);
			Activity activity = getActivity();
			// Only a NewMicroChatActivity host supplies text to forward; any other host opens the
			// chat with null.
			String msg = activity instanceof NewMicroChatActivity
					? ((NewMicroChatActivity) activity).sendmsg : null;
			Intent intent = NewChatActivity.getIntent(activity, contact.getId(), contact.getName(), 0, msg);
			startActivity(intent);
		}
	};

	private class LoadContacts extends MyAsyncTask<Void, Void, List<Contact>> {
		private final String accountName;

		LoadContacts(String accountName) {
			// Captured when the task is made, so the query uses the account that was current then,
			// even if it changes before the task runs.
			this.accountName = accountName;
		}

		@Override
		protected List<Contact> doInBackground(Void... params) {
			// The LinkedHashMap keeps the query's sort order while dropping later rows with an id
			// already seen; a contact listed under two groups appears once, with the row sorted
			// first.
			Map<Long, Contact> contacts = new LinkedHashMap<Long, Contact>();
			Cursor cursor = getContentResolver().query(Ws.ContactTable.CONTENT_URI, null,
					"account_name=?", new String[] { accountName }, "contact_type, group_name, name");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Contact c = Contact.fromCursor(cursor);
					if (!contacts.containsKey(c.getId())) {
						contacts.put(c.getId(), c);
					}
				}
				cursor.close();
			}
			return new ArrayList<Contact>(contacts.values());
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			// If the fragment has lost its activity by the time the query finishes, the result is
			// dropped and no view is touched.
			if (mAdapter == null || getActivity() == null) {
				return;
			}
			mAdapter.setContacts(result);
			mProgressBar.setVisibility(View.GONE);
			// The empty text appears only after a load has finished with no contacts, never while
			// the first load is running.
			mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	class ChatContactAdapter extends BaseAdapter {
		private final List<Contact> mContacts = new ArrayList<Contact>();

		/**
		 * Replaces rather than merges, since each load returns the whole roster; the entries are
		 * copied into this adapter's own list.
		 */
		void setContacts(List<Contact> contacts) {
			mContacts.clear();
			mContacts.addAll(contacts);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Contact getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Contact ids, which are unique within the list because LoadContacts removes
			// duplicates.
			return mContacts.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_contact_item, parent, false);
			}
			Contact c = getItem(position);
			((TextView) convertView.findViewById(R.id.name_text)).setText(c.getName());
			TextView desc = (TextView) convertView.findViewById(R.id.desc_text);
			desc.setText(c.getGroupName());
			// Set on every bind because the row view may be recycled.
			desc.setVisibility(View.VISIBLE);
			ImageUtils.displayAvatar(c.getAvatarUrl(), (ImageView) convertView.findViewById(R.id.avatar_image),
					c.getType());
			return convertView;
		}
	}
}
