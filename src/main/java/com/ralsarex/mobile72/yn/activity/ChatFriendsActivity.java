/*
 * Lets the user pick one contact from the current account's stored contacts and returns it to the
 * caller as the "contact" extra with RESULT_OK. LoadTask reads the contact table off the main
 * thread through getContacts. That method builds two top-level groups, friends (type 1) and
 * classes (type 2), each a flat list with a label row per group name followed by that group's
 * contacts. ChatFriendsAdapter shows these groups in the ExpandableListView and uses each Item's
 * type field to choose between the label and contact row layouts. Only contact rows can be picked.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.im.bean.Contact;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFriendsActivity extends SchoolActivity {

	private ExpandableListView mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_contact_friends);
		setTitle(R.string.contact);
		mList = (ExpandableListView) findViewById(R.id.expandable_list);
		
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only EntityItem rows end the screen with a result; a click on a label returns
				// false, so the list handles it as usual.
				Item item = (Item) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				if(item instanceof EntityItem) {
					EntityItem entityItem = (EntityItem) item;
					Contact c = entityItem.contact;
					Intent data = new Intent();
					data.putExtra("contact", c);
					setResult(RESULT_OK,data);
					finish();
					return true;
				}
				return false;
			}
		});
		
		new LoadTask().execute();
	}
	
	private List<Group> getContacts() {
		List<Group> groups = new ArrayList<Group>();
		
		List<Contact> contacts = new ArrayList<Contact>();
		// Rows are limited to the signed-in account through the account_name selection; all
		// columns are read, and Contact.fromCursor maps each row.
		Cursor cursor = getContentResolver().query(Ws.ContactTable.CONTENT_URI,
				null, "account_name=?",
				new String[] { getAccountName() }, null);
		
		int rowNums = cursor.getCount();
		Log.d(getClass().getSimpleName(), "contents result = " + rowNums);
		
		// Walks exactly getCount rows by index, so an empty result adds nothing; the cursor is
		// closed after every row is copied.
		cursor.moveToFirst();
		for (int i = 0; i < rowNums; i++) {
			contacts.add(Contact.fromCursor(cursor));
			cursor.moveToNext();
		}
		
		cursor.close();
		
		// contact type 1: friends
		List<Contact> friendsContact = new ArrayList<Contact>();
		for(Contact c : contacts) {
			if(c.getContactType() == 1) {
				friendsContact.add(c);
			}
		}
		
		// Buckets friends by group name; a HashMap keeps no order, so the order of these
		// sub-groups in the list is not fixed.
		Map<String, List<Contact>> map = new HashMap<String, List<Contact>>();
		for(Contact c : friendsContact) {
			if(map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			}else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}
		Group group = new Group();
		group.name = getString(R.string.friends);
		group.groups = new ArrayList<Item>();
		// Flattens the buckets into one child list. For example, two friends in group A and one in
		// group B give: label A (2), the two A contacts, label B (1), its contact. The A and B
		// blocks appear in whatever order the map yields.
		for(String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for(Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			// Set after the label is already in the list; the count shown is this bucket's size.
			label.num = list.size();
		}
		groups.add(group);
		
		// contact type 2: classes
		List<Contact> classContact = new ArrayList<Contact>();
		// Same grouping as for friends, now for contact type 2; a contact of any other type
		// appears in neither group.
		for(Contact c : contacts) {
			if(c.getContactType() == 2) {
				classContact.add(c);
			}
		}
		
		map = new HashMap<String, List<Contact>>();
		for(Contact c : classContact) {
			if(map.containsKey(c.getGroupName())) {
				List<Contact> list = map.get(c.getGroupName());
				list.add(c);
			}else {
				List<Contact> list = new ArrayList<Contact>();
				map.put(c.getGroupName(), list);
				list.add(c);
			}
		}
		group = new Group();
		group.name = getString(R.string.classes);
		group.groups = new ArrayList<Item>();
		for(String key : map.keySet()) {
			LabelItem label = new LabelItem(key);
			group.groups.add(label);
			List<Contact> list = map.get(key);
			for(Contact c : list) {
				group.groups.add(new EntityItem(c));
			}
			label.num = list.size();
		}
		// Both groups are always added, so the list has two headers even when one has no children.
		groups.add(group);
		
		return groups;
	}
	
	/**
	 * Runs the query and grouping on a background thread; the adapter is set on the main thread in
	 * onPostExecute.
	 */
	class LoadTask extends AsyncTask<Void, Void, List<Group>> {

		@Override
		protected List<Group> doInBackground(Void... params) {
			return getContacts();
		}
		
		@Override
		protected void onPostExecute(List<Group> result) {
			mList.setAdapter(new ChatFriendsAdapter(result));
		}
	}
	
	/**
	 * LABEL and ENTITY double as the adapter's child view types, so they must stay in the range 0
	 * to getChildTypeCount minus 1.
	 */
	static class Item {
		static int LABEL = 0;
		static int ENTITY = 1;
		int type;
		
		public Item(int type) {
			this.type = type;
		}
	}
	
	static class LabelItem extends Item{
		String name;
		int num;
		
		public LabelItem(String name) {
			super(LABEL);
			this.name = name;
		}
	}
	
	static class EntityItem extends Item {
		Contact contact;
		
		public EntityItem(Contact contact) {
			super(ENTITY);
			this.contact = contact;
		}
	}
	
	/**
	 * groups holds the flattened children of one top-level entry, with labels and contacts mixed
	 * in display order.
	 */
	static class Group {
		String name;
		List<Item> groups;
	}
	
	class ChatFriendsAdapter extends BaseExpandableListAdapter {
		
		private List<Group> mGroups;
		

		ChatFriendsAdapter(List<Group> groups) {
			mGroups = groups;
		}
		
		@Override
		public int getGroupCount() {
			return mGroups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).groups.size();
		}

		@Override
		public Group getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		@Override
		public Item getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).groups.get(childPosition);
		}

		/**
		 * Every id is 0 and hasStableIds is false, so the list goes by positions rather than ids.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.chat_contact_group_item, parent, false);
			Group group = getGroup(groupPosition);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.group_name);
			nameView.setText(group.name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Item item = getChild(groupPosition, childPosition);
			// Each row kind reuses convertView only when its tag holds the matching holder;
			// otherwise it inflates a new view of the right layout and tags it.
			if (getChildType(groupPosition, childPosition) == Item.LABEL) {
				LabelItem labelItem = (LabelItem) item;
				final LabelHolder holder;
				if (convertView != null
						&& convertView.getTag() instanceof LabelHolder)
					holder = (LabelHolder) convertView.getTag();
				else {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_label_item, parent, false);
					holder = new LabelHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.numView = (TextView) convertView
							.findViewById(R.id.num_text);
					convertView.setTag(holder);
				}
				holder.nameView.setText(labelItem.name);
				// The count is formatted through the number_format string resource with the
				// label's num.
				holder.numView.setText(getString(R.string.number_format, labelItem.num));
			}else if (getChildType(groupPosition, childPosition) == Item.ENTITY) {
				EntityItem entityItem = (EntityItem) item;
				final EntityHolder holder;
				if (convertView != null
						&& convertView.getTag() instanceof EntityHolder)
					holder = (EntityHolder) convertView.getTag();
				else {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_contact_item, parent, false);
					holder = new EntityHolder();
					holder.nameView = (TextView) convertView
							.findViewById(R.id.name_text);
					holder.avatarView = (ImageView) convertView
							.findViewById(R.id.avatar_image);
					convertView.setTag(holder);
				}
				holder.nameView.setText(entityItem.contact.getName());
				ImageUtils.displayAvatar(entityItem.contact.getAvatarUrl(), holder.avatarView);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Label rows are not selectable, which keeps a click on a header from counting as a
			// pick.
			return getChild(groupPosition, childPosition).type != Item.LABEL;
		}

		/**
		 * Must equal the number of distinct Item.type values, 2 here, so that recycling keeps
		 * label and contact rows apart.
		 */
		@Override
		public int getChildTypeCount() {
			return 2;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return getChild(groupPosition, childPosition).type;
		}
		
	}
	
	class LabelHolder {
		TextView nameView;
		TextView numView;
	}
	
	class EntityHolder {
		TextView nameView;
		ImageView avatarView;
	}
	
}
