/*
 * Shows class names in a single-line list. Parent and teacher class arrays are first turned into
 * UserClass id and name pairs, and each addData call replaces the current rows and redraws.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.data.ParentClass;
import com.ralsarex.mobile72.yn.data.TeacherClass;

import java.util.ArrayList;
import java.util.List;

public class UserClassListAdapter extends BaseAdapter {

    private List<UserClass> mData;
    private LayoutInflater mInflater;

    public UserClassListAdapter(Context context) {
        mData = new ArrayList<UserClass>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces rather than appends: the list is cleared before the new items are added, so an
     * empty list leaves no rows.
     */
    public void addData(List<UserClass> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(ParentClass[] data) {
        addData(toUserClassList(data));
    }

    public void addData(TeacherClass[] data) {
        addData(toUserClassList(data));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public UserClass getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_list_item, parent, false);
        }
        UserClass item = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.item_text);
        // A TextView's selected state is what lets marquee scrolling run when the layout asks for
        // it; it is set on each bind because rows are recycled.
        nameView.setSelected(true);
        nameView.setText(item.name);
        return convertView;
    }

    /**
     * Maps getClassId and getClassName into one UserClass per entry, keeping array order; a null
     * array throws at list.length.
     */
    static List<UserClass> toUserClassList(ParentClass[] list) {
        List<UserClass> classList = new ArrayList<UserClass>(list.length);
        for (int i = 0; i < list.length; i++) {
            UserClass uc = new UserClass();
            uc.id = list[i].getClassId();
            uc.name = list[i].getClassName();
            classList.add(uc);
        }
        return classList;
    }

    /**
     * Same conversion for teacher classes, which expose getId and getName instead.
     */
    static List<UserClass> toUserClassList(TeacherClass[] list) {
        List<UserClass> classList = new ArrayList<UserClass>(list.length);
        for (int i = 0; i < list.length; i++) {
            UserClass uc = new UserClass();
            uc.id = list[i].getId();
            uc.name = list[i].getName();
            classList.add(uc);
        }
        return classList;
    }

    /**
     * Holds the id and the display name for one row; getView reads only name.
     */
    public static class UserClass {
        public long id;
        public String name;
    }

}
