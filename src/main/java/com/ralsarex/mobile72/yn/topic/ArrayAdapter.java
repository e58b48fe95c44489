package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of items. Subclasses build the rows in getView with mInflater and may
 * work on mObjects directly. The list passed in is used as it is, not copied; null gives an empty
 * list.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
	protected List<T> mObjects;
	protected LayoutInflater mInflater;

	public ArrayAdapter(Context context, List<T> objects) {
		mInflater = LayoutInflater.from(context);
		mObjects = objects == null ? new ArrayList<T>() : objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes every item. The caller redraws with notifyDataSetChanged.
	 */
	public void clear() {
		mObjects.clear();
	}

	/**
	 * Appends the items in their order. The caller redraws with notifyDataSetChanged.
	 */
	public void addAll(Collection<? extends T> items) {
		mObjects.addAll(items);
	}
}
