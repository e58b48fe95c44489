package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.SchoolNews;

import java.util.ArrayList;
import java.util.List;

/**
 * School news rows: title and time.
 */
public class NewsListAdapter extends BaseAdapter {

	private List<SchoolNews> mData;
	private LayoutInflater mInflater;

	public NewsListAdapter(Context context) {
		mData = new ArrayList<SchoolNews>();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * next true appends a page; false replaces the whole list. A null list adds nothing (and with
	 * next false leaves the list empty).
	 */
	public void add(List<SchoolNews> data, boolean next) {
		if (!next) {
			mData.clear();
		}
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return mData.isEmpty();
	}

	/**
	 * The smallest news id held, which asks the server for the next (older) page; 0 when empty.
	 */
	public long getMinId() {
		if (mData.isEmpty()) {
			return 0;
		}
		long min = Long.MAX_VALUE;
		for (SchoolNews news : mData) {
			if (news.getId() < min) {
				min = news.getId();
			}
		}
		return min;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SchoolNews getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.news_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolNews item = getItem(position);
		holder.titleView.setText(item.getTitle());
		holder.timeView.setText(item.getTime());
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView timeView;
	}
}
