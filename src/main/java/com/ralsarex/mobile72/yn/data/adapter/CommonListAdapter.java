package com.ralsarex.mobile72.yn.data.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the community post lists: every row has an avatar, a title, a content, a date and a
 * comment count, and the subclass fills them in bindView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

	/**
	 * Called when a row's comment count is tapped, with that row's item.
	 */
	public interface OnCommentCountClickListener<T> {
		void OnClick(T data);
	}

	protected Activity mCtx;
	protected OnCommentCountClickListener<T> mOnCommentCountClickListener;
	private List<T> mData;
	private LayoutInflater mInflater;

	public CommonListAdapter(Activity ctx) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
		mData = new ArrayList<T>();
	}

	public void setOnCommentCountClickListener(OnCommentCountClickListener<T> l) {
		mOnCommentCountClickListener = l;
	}

	/**
	 * next true appends a page; false replaces the whole list. A null list adds nothing.
	 */
	public void add(List<T> data, boolean next) {
		if (!next) {
			mData.clear();
		}
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Fills the row's views from the item.
	 */
	public abstract void bindView(int position, CommonViewHolder holder, T data);

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.common_list_item, parent, false);
			holder = new CommonViewHolder();
			holder.profileView = (ImageView) convertView.findViewById(R.id.common_item_avatar);
			holder.titleView = (TextView) convertView.findViewById(R.id.common_item_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.common_item_content);
			holder.dateView = (TextView) convertView.findViewById(R.id.common_item_date);
			holder.commentCountView = (TextView) convertView
					.findViewById(R.id.common_item_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		bindView(position, holder, getItem(position));
		return convertView;
	}

	public static class CommonViewHolder {
		public ImageView profileView;
		public TextView titleView;
		public TextView contentView;
		public TextView dateView;
		public TextView commentCountView;
	}
}
