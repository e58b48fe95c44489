/*
 * Feeds a grid of fixed head pictures. getItem returns the drawable resource id at a position, and
 * getView shows that drawable in a freshly inflated cell. Positions and item ids index straight
 * into Headimgs, so reordering the array changes which picture each position refers to.
 */
package com.dallatro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallatro.childrenhelp.R;

public class HeadAdapter extends BaseAdapter{

	private Context mcontext;
	
	private LayoutInflater mInflater;
		
	/**
	 * Entries named boyhead come first, followed by the girlhead entries. getCount is the array
	 * length, so adding an entry adds a grid cell.
	 */
	private int[] Headimgs = {
						R.drawable.boyhead1_bg,
						R.drawable.tzmh_boyhead2_bg,
						R.drawable.tzmh_boyhead3_bg,
						R.drawable.boyhead4_bg,
						R.drawable.boyhead5_bg,
						R.drawable.boyhead6_bg,
						R.drawable.boyhead7_bg,
						R.drawable.boyhead8_bg,
						R.drawable.boyhead9_bg,
						R.drawable.boyhead10_bg,
						R.drawable.girlhead1_bg,
						R.drawable.girlhead2_bg,
						R.drawable.girlhead3_bg,
						R.drawable.girlhead4_bg,
						R.drawable.girlhead5_bg,
						R.drawable.girlhead6_bg,
						R.drawable.girlhead7_bg,
						R.drawable.girlhead8_bg,
						R.drawable.girlhead9_bg,
						R.drawable.girlhead10_bg
						};

	public HeadAdapter(Context c){
		
		mcontext = c;
		
		mInflater = (LayoutInflater)mcontext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	
	}
	
	@Override
	public int getCount() {
		
		return Headimgs.length;
		
	}

	@Override
	public Object getItem(int position) {
		
		return Headimgs[position];
		
	}

	@Override
	public long getItemId(int position) {
	
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HodlerView hodlerView = new HodlerView();
		View view = mInflater.inflate(R.layout.tzmh_grid_head_layout, null);
				
				hodlerView.head_img = (ImageView)view.findViewById(R.id.grid_head_img);
				
				// The drawable is set as a plain resource here, without Util.createCircleImage as
				// the other adapters use.
				hodlerView.head_img.setImageResource(Headimgs[position]);
		
		return view;
		
	}

	public class HodlerView{
		
		ImageView head_img;
		
	}
	
}
