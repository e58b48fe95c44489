/*
 * Shows attendance swipes in an expandable list. Each CardRecord in the list given to the
 * constructor becomes a group row with its date. Each DayCardRecord in that record's item list
 * becomes a child row with its time and a label whose text and colour come from its flag. The
 * adapter reads the list as it is at each call and never calls notifyDataSetChanged itself. Ids
 * are positions, so hasStableIds is false.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.CardRecord;
import com.ralsarex.mobile72.yn.data.DayCardRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendance card records: one group per day (its date), one child per swipe (its time and
 * whether the child came in or went out).
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Swipe flags: 0 entering school, 1 leaving; any other value is shown as a plain swipe.
	 */
	public static final int FLAG_IN = 0;
	public static final int FLAG_OUT = 1;

	private List<CardRecord> mGroups;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The list is kept, not copied. A null list gives no groups.
	 */
	public StatusExpandAdapter(Context context, List<CardRecord> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Because the caller's list is kept, changes to it show after the list view next
		// refreshes; the empty fallback keeps every getter from dereferencing null.
		mGroups = data != null ? data : new ArrayList<CardRecord>();
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DayCardRecord> items = mGroups.get(groupPosition).getRecordItemlist();
		// A day whose item list is null counts as having no swipes, so expanding it shows nothing.
		return items == null ? 0 : items.size();
	}

	@Override
	public CardRecord getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public DayCardRecord getChild(int groupPosition, int childPosition) {
		// Has no null check of its own and relies on only being asked for positions below
		// getChildrenCount.
		return mGroups.get(groupPosition).getRecordItemlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is only its position within its day, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_record_group_item, parent, false);
		}
		// Looked up on every bind because the view is recycled and no holder is kept; the date
		// must be set each time.
		TextView dateView = (TextView) convertView.findViewById(R.id.card_record_date);
		dateView.setText(getGroup(groupPosition).getRecorddate());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.card_record_child_item, parent, false);
		}
		DayCardRecord item = getChild(groupPosition, childPosition);
		TextView timeView = (TextView) convertView.findViewById(R.id.card_record_time);
		TextView statusView = (TextView) convertView.findViewById(R.id.card_record_status);
		timeView.setText(item.getRecordtime());
		// Text and colour are both set on every bind, since rows are recycled.
		switch (item.getFlag()) {
		// For example, flag 1 gives the card_record_out text in the card_record_out colour, and a
		// flag of 2 falls through to the default label.
		case FLAG_IN:
			statusView.setText(R.string.card_record_in);
			statusView.setTextColor(mContext.getResources().getColor(R.color.card_record_in));
			break;
		case FLAG_OUT:
			statusView.setText(R.string.card_record_out);
			statusView.setTextColor(mContext.getResources().getColor(R.color.card_record_out));
			break;
		default:
			statusView.setText(R.string.card_record_other);
			statusView.setTextColor(mContext.getResources().getColor(R.color.card_record_other));
			break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
