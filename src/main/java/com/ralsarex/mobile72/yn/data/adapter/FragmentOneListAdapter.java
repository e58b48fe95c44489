/*
 * Feeds a ListView from a list of string maps, one map per row, read by the keys "id", "title",
 * "detail" and "notice". getView inflates a row once and caches its child views in a ViewHolder
 * stored as the view's tag. On reuse it rebinds only the fields from the map at that position. The
 * adapter keeps a reference to the caller's list, so changes to that list show after a refresh.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentOneListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> listData;
	private LayoutInflater mLayoutInflater;
	ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
	public FragmentOneListAdapter(Context context,
			ArrayList<HashMap<String, String>> listData) {
		this.listData = listData;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The "id" value must parse as a long; a missing key or text such as "abc" makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(listData.get(position).get("id"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		// A null convertView means no row can be reused, so one is inflated and its children are
		// looked up once. Recycled rows get their holder back from the tag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.fragment_one_list_item, parent, false);
			viewholder = new ViewHolder();

			viewholder.pic_iv = (ImageView) convertView
					.findViewById(R.id.pic_iv);
			viewholder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			viewholder.detail_tv = (TextView) convertView
					.findViewById(R.id.detail_tv);
			viewholder.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewholder.notice_tv = (TextView) convertView
					.findViewById(R.id.notice_tv);

			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> data = listData.get(position);
		// Only positions 0 to 3 get a fixed drawable, and position 1 takes list_item_four while
		// position 2 takes list_item_two. Positions from 4 up set no image here.
		if (position == 0) {
			viewholder.pic_iv.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_item_one));
		} else if (1 == position) {
			viewholder.pic_iv.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_item_four));
		}else if (2 == position) {
			viewholder.pic_iv.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_item_two));
		}else if (3 == position) {
			viewholder.pic_iv.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_item_three));
		}
		viewholder.title_tv.setText(data.get("title"));
		// VISIBLE is set again in the else branch because a recycled row may have been hidden
		// earlier.
		if (TextUtils.isEmpty(data.get("detail"))) {
			viewholder.detail_tv.setVisibility(View.GONE);
		} else {
			viewholder.detail_tv.setVisibility(View.VISIBLE);
			viewholder.detail_tv.setText(data.get("detail"));
		}
		// The time line is hidden for every row, whatever the data holds.
		viewholder.time_tv.setVisibility(View.GONE);
		// The badge shows only for a non-empty value other than "0". For example, "3" shows it,
		// while "0", "" or a missing key hide it.
		if (!"0".equals(data.get("notice")) && !TextUtils.isEmpty(data.get("notice"))) {
			viewholder.notice_tv.setVisibility(View.VISIBLE);
			viewholder.notice_tv.setText(data.get("notice"));
		} else {
			viewholder.notice_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView pic_iv;
		TextView title_tv;
		TextView detail_tv;
		TextView time_tv;
		TextView notice_tv;
	}

}
