package com.ralsarex.mobile72.yn.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.data.SpecialAppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that is a grid of entries (icon and name). Subclasses fill the adapter in
 * onActivityCreated, after calling super, and handle the clicks.
 */
public abstract class MainBaseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private GridView mGridView;

	private MainGridAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_grid_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.main_grid);
		mAdapter = new MainGridAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		return view;
	}

	public MainGridAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * No long-press action here.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * Each row is {string resource, drawable resource}.
	 */
	protected List<MainGridItem> toList(int[][] items) {
		List<MainGridItem> list = new ArrayList<MainGridItem>(items.length);
		for (int[] item : items) {
			list.add(new MainGridItem(item[0], item[1]));
		}
		return list;
	}

	/**
	 * One entry per app: its name and its icon address.
	 */
	protected List<MainGridItem> toList(List<SpecialAppInfo> apps) {
		List<MainGridItem> list = new ArrayList<MainGridItem>();
		if (apps != null) {
			for (SpecialAppInfo app : apps) {
				list.add(new MainGridItem(app.getAppname(), app.getAppicon()));
			}
		}
		return list;
	}

	/**
	 * The apps first, then the fixed entries, so the first fixed entry sits at apps.size().
	 */
	protected List<MainGridItem> toList(int[][] items, List<SpecialAppInfo> apps) {
		List<MainGridItem> list = toList(apps);
		list.addAll(toList(items));
		return list;
	}

	/**
	 * A grid entry: either a string and a drawable resource, or a text and an icon address.
	 */
	public static class MainGridItem {
		public final int textResid;
		public final int iconResid;
		public final String text;
		public final String iconUrl;

		public MainGridItem(int textResid, int iconResid) {
			this.textResid = textResid;
			this.iconResid = iconResid;
			this.text = null;
			this.iconUrl = null;
		}

		public MainGridItem(String text, String iconUrl) {
			this.textResid = 0;
			this.iconResid = 0;
			this.text = text;
			this.iconUrl = iconUrl;
		}
	}

	public static class MainGridAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<MainGridItem> data = new ArrayList<MainGridItem>();

		public MainGridAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the entries; null leaves the grid empty.
		 */
		public void loadItems(List<MainGridItem> items) {
			data.clear();
			if (items != null) {
				data.addAll(items);
			}
			notifyDataSetChanged();
		}

		public void clearItems() {
			data.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MainGridItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.main_grid_item, parent, false);
			}
			MainGridItem item = getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.main_grid_text);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.main_grid_icon);
			if (item.text != null) {
				textView.setText(item.text);
				ImageLoader.getInstance().displayImage(item.iconUrl, iconView);
			} else {
				textView.setText(item.textResid);
				ImageLoader.getInstance().cancelDisplayTask(iconView);
				iconView.setImageResource(item.iconResid);
			}
			return convertView;
		}
	}
}
