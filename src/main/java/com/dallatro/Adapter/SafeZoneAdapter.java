/*
 * Lists safe zones with one row per map, where each map supplies an alias and an address. Callers
 * read or replace the backing list through the getter and setter. getView then looks up the map at
 * the row's position and fills a freshly inflated row from it.
 */
package com.dallatro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatro.childrenhelp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SafeZoneAdapter extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, String>> sadeZoneList = new ArrayList<HashMap<String, String>>();

    public SafeZoneAdapter(Context context) {
        this.mcontext = context;
        this.mInflater = ((LayoutInflater) this.mcontext.getSystemService("layout_inflater"));
    }

    public ArrayList<HashMap<String, String>> getSadeZoneList() {
        return sadeZoneList;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list appear in
     * the adapter.
     */
    public void setSadeZoneList(ArrayList<HashMap<String, String>> sadeZoneList) {
        this.sadeZoneList = sadeZoneList;
    }

    public int getCount() {
        return this.sadeZoneList.size();
    }

    public Object getItem(int position) {
        return this.sadeZoneList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row for every position and fills the name and address from the map's alias
     * and addr keys.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> safe = this.sadeZoneList.get(position);
        SafeZoneAdapter.HodlerView hodlerView = new SafeZoneAdapter.HodlerView();
        convertView = this.mInflater.inflate(R.layout.tzmh_safe_list_item_layout, null);
        hodlerView.safeName_txt = ((TextView) convertView.findViewById(R.id.safeName_txt));
        hodlerView.safeaddar_txt = ((TextView) convertView.findViewById(R.id.safeaddar_txt));
        hodlerView.safeName_txt.setText(safe.get("alias"));
        hodlerView.safeaddar_txt.setText(safe.get("addr"));
        return convertView;
    }

    /**
     * View references for one row, created anew in each getView call.
     */
    public class HodlerView {
        public TextView safeName_txt;
        public ImageView safe_img;
        public TextView safeaddar_txt;
    }
}
