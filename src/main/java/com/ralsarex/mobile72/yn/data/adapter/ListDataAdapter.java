package com.ralsarex.mobile72.yn.data.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over a fixed array whose rows are built by an IGetView.
 */
public class ListDataAdapter<T> extends BaseAdapter {

	private final T[] mData;
	private final IGetView mGetView;

	private ListDataAdapter(T[] data, IGetView getView) {
		mData = data;
		mGetView = getView;
	}

	/**
	 * The array is kept, not copied. A null array gives an empty adapter.
	 */
	public static <T> ListDataAdapter<T> createAdapter(T[] data, IGetView getView) {
		return new ListDataAdapter<T>(data, getView);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public T getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mGetView.getView(position, convertView, parent);
	}
}
