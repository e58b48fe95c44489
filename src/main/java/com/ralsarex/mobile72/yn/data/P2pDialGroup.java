/*
 * Represents a group and its member list, built either from a JSONObject or by deserializing a
 * blob stored in a database cursor. fromJsonObject parses each member with
 * P2pDialUser.fromJsonObject and records how many it actually parsed in mCount. That count is kept
 * separate from the group_members_count value the JSON reports.
 */
package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroup extends BaseData {
    private static final long serialVersionUID = -663325913986151101L;
    private long group_id;
    private String group_name;
    /**
     * Count as reported by the JSON. It is never checked against the parsed list, so it may differ
     * from mCount.
     */
    private int group_members_count;
    private List<P2pDialUser> mList;
    /**
     * Set only by fromJsonObject, to the parsed list size. setList does not update it, so after
     * setList getCount may no longer match the list's size.
     */
    private int mCount;

    /**
     * group_name, group_members_count and group_id are required and throw JSONException if
     * missing. A null or absent group_members leaves mList null and mCount 0, while an empty array
     * gives an empty list and 0.
     */
    public static P2pDialGroup fromJsonObject(JSONObject json) throws JSONException {
        P2pDialGroup result = new P2pDialGroup();
        result.group_name = json.getString("group_name");
        result.group_members_count = json.getInt("group_members_count");
        result.group_id = json.getLong("group_id");
        if (!json.isNull("group_members")) {
            JSONArray jsonArray = json.getJSONArray("group_members");
            if (jsonArray != null) {
                int size = jsonArray.length();

                List<P2pDialUser> list = new ArrayList<P2pDialUser>(size);
                for (int i = 0; i < size; i++) {
                    list.add(P2pDialUser.fromJsonObject(jsonArray.getJSONObject(i)));
                }
                result.mList = list;
                result.mCount = list.size();
            }
        }

        return result;
    }

    /**
     * @return the mList
     */
    public List<P2pDialUser> getList() {
        return mList;
    }

    /**
     * @param list the mList to set
     */
    public void setList(List<P2pDialUser> list) {
        this.mList = list;
    }

    /**
     * @return the mCount
     */
    public int getCount() {
        return mCount;
    }

    /**
     * @return the group_id
     */
    public long getGroup_id() {
        return group_id;
    }

    /**
     * @param group_id the group_id to set
     */
    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    /**
     * @return the group_name
     */
    public String getGroup_name() {
        return group_name;
    }

    /**
     * @param group_name the group_name to set
     */
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * @return the group_members_count
     */
    public int getGroup_members_count() {
        return group_members_count;
    }

    /**
     * @param group_members_count the group_members_count to set
     */
    public void setGroup_members_count(int group_members_count) {
        this.group_members_count = group_members_count;
    }

    /**
     * Reads the byte blob from the column named "P2pDialGroup", hands it to
     * SerializableUtils.formBytes and casts the result. getColumnIndexOrThrow throws
     * IllegalArgumentException when that column is missing.
     */
    public static P2pDialGroup fromCursor(Cursor cursor) {

        return (P2pDialGroup) SerializableUtils
                .formBytes(cursor.getBlob(cursor.getColumnIndexOrThrow("P2pDialGroup")));

    }

}
