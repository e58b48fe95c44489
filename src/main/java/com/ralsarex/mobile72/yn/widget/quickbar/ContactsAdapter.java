/*
 * Adapts contacts grouped into lettered sections for a pinned-header list. mSections holds the
 * section titles, mPositions holds each section's starting row, and mMap holds each title's
 * contacts. Each row is resolved by finding its section with a binary search and then offsetting
 * from that section's start. The same lookup sets the pinned header state and title, and, as
 * scroll listener, the highlighted letter on the quick alphabetic bar. Contacts with a phonebook
 * entry get a dial action; others may get an invite action for teachers.
 */
package com.ralsarex.mobile72.yn.widget.quickbar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.SmsContact;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	/** the mSections of this adapter */
	private List<String> mSections;

	/** the positions of each section */
	private List<Integer> mPositions;

	private LayoutInflater inflater;

	/**
	 * Last first-visible row and section seen by onScroll; both start at -1 so the first scroll
	 * callback always updates the bar.
	 */
	private int curFirstVisibleItem = -1;
	private int curSection = -1;

	private QuickAlphabeticBar mQuickAlphabeticBar;
	/**
	 * Only when this equals 1 are teachers shown the invite link on rows without a phonebook
	 * entry.
	 */
	private int mTeacherTag ;

	/**
	 * Its size alone sets getCount while rows are read from mMap, so both must hold the same
	 * contacts.
	 */
	public List<SmsContact> mCities;

	private Map<String, List<SmsContact>> mMap;

	Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            this context
	 * @param cities
	 *            contacts to be shown
	 * @param map
	 *            contacts grouped by section title
	 * @param sections
	 *            section titles
	 * @param positions
	 *            start position of each section
	 */
	public ContactsAdapter(Context context, List<SmsContact> cities, Map<String, List<SmsContact>> map, List<String> sections,
			List<Integer> positions, QuickAlphabeticBar mQuickAlphabeticBar,int mTeacherTag) {
		this.inflater = LayoutInflater.from(context);
		this.mCities = cities;
		this.mMap = map;
		this.context = context;
		this.mSections = sections;
		this.mPositions = positions;
		this.mQuickAlphabeticBar = mQuickAlphabeticBar;
		this.mTeacherTag = mTeacherTag;
	}

	@Override
	public int getCount() {
		return mCities.size();
	}

	@Override
	public SmsContact getItem(int position) {
		int section = getSectionForPosition(position);
		// The row index inside a section is the offset from the section start; with starts
		// [0,3,7], position 5 gives section 1 and item 2 of that section's list.
		return mMap.get(mSections.get(section)).get(position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ex_pinned_header_listview_item, null);
		}

		// section of the item at this position
		int section = getSectionForPosition(position);

		TextView group = (TextView) convertView.findViewById(R.id.group_title);
		FrameLayout group_layout = (FrameLayout) convertView.findViewById(R.id.group_layout);
		TextView name = (TextView) convertView.findViewById(R.id.column_title);
		ImageView avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
		TextView num_tv = (TextView) convertView.findViewById(R.id.num_tv);
		final TextView invite_tv = (TextView) convertView.findViewById(R.id.invite_tv);
		ImageView invite_iv = (ImageView) convertView.findViewById(R.id.invite_iv);

		// Only a section's first row shows the group title; other rows set the title layout to
		// GONE, which also resets recycled views that showed it.
		if (getPositionForSection(section) == position) {
			group_layout.setVisibility(View.VISIBLE);
			group.setText(mSections.get(section));
		} else {
			group_layout.setVisibility(View.GONE);
		}
		final SmsContact item = mMap.get(mSections.get(section)).get(position - getPositionForSection(section));
		name.setText(item.getName());
		// Flag 1 marks a contact with a phonebook entry: show its number or a placeholder text,
		// plus a dial icon.
		if (1 == item.getPhonebook_flag()) {
			invite_tv.setVisibility(View.GONE);
			num_tv.setText(TextUtils.isEmpty(item.getTelphone()) ? "无号码" : item.getTelphone());
			invite_iv.setVisibility(View.VISIBLE);
			invite_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer prefilled without placing the call; an empty
					// number yields a bare tel: URI.
					Uri uri = Uri.parse("tel:" + (TextUtils.isEmpty(item.getTelphone()) ? "" : item.getTelphone()));
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					context.startActivity(intent);
					item.getName();

				}
			});
		} else {
			invite_iv.setVisibility(View.GONE);
			// The context must be a SchoolActivity, and also a BaseActivity for the click handler,
			// or these casts throw ClassCastException.
			if(((SchoolActivity)context).isTeacher()&&mTeacherTag == 1){
				invite_tv.setVisibility(View.VISIBLE);
			}else{
				invite_tv.setVisibility(View.GONE);
			}
			invite_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) context).getTaskManager().getVCode(item.getTelphone() + "", 3,
							((SchoolActivity)context).getAccount().getUserId());
				}
			});
			num_tv.setText("未开通电话本");
		}

		SchoolApp.getInstance().imageLoader.displayImage(item.getHead_image(), avatar_iv);

		convertView.setTag(item);
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
		// only react when the first visible item has changed
		if (curFirstVisibleItem != firstVisibleItem) {
			curFirstVisibleItem = firstVisibleItem;
			int section = getSectionForPosition(firstVisibleItem);

			// The bar is updated only when the section changes, not on every scroll step within a
			// section.
			if (curSection != section) {
				curSection = section;
				String sectionText = (String) this.getSections()[curSection];

				mQuickAlphabeticBar.setPositionByLetter(sectionText);

			}
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= this.getCount()) {
			// header gone
			return 0;
		}

		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		// The row just before the next section's start returns 2 so the header is pushed up; with
		// starts [0,3,7], position 6 gives 2. In the last section the next start is -1, so the
		// header stays visible (1).
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// header pushed up by the next section
			return 2;
		}

		// header visible
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		int section = getSectionForPosition(position);
		String title = (String) this.getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);
	}

	@Override
	public Object[] getSections() {
		// Builds a new array on each call; its indexes match those used by getPositionForSection.
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section >= 0 && section < mPositions.size()) {
			return mPositions.get(section);
		}
		// Returning -1 for a section past the end is what lets getPinnedHeaderState recognise the
		// last section.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= 0 && position < this.getCount()) {
			int index = Arrays.binarySearch(mPositions.toArray(), position);
			// binarySearch needs mPositions ascending. A miss returns -(insertion point)-1, so
			// -index-2 is the section starting before position; with starts [0,3,7], position 5
			// gives -3, then 1.
			return index >= 0 ? index : -index - 2;
		}
		return -1;
	}

}
