/*
 * Parses a list of groups from the "groupList" array, delegating each element to
 * P2pDialGroup.fromJsonObject and storing the list together with its size.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pDialGroupResultList extends BaseData {
    private static final long serialVersionUID = -663325913986151101L;
    /**
     * Public field that the parser never sets, so it stays 0 unless a caller assigns it.
     */
    public int grouptype;
    private List<P2pDialGroup> mList;
    private int mCount;

    /**
     * getJSONArray throws when "groupList" is absent. Any JSONException inside one group's parse
     * also propagates, so no partial list is returned.
     */
    public static P2pDialGroupResultList fromJsonObject(JSONObject obj) throws JSONException {

        P2pDialGroupResultList result = new P2pDialGroupResultList();
        JSONArray jsonArray = obj.getJSONArray("groupList");
        if (jsonArray != null) {
            int size = jsonArray.length();

            List<P2pDialGroup> list = new ArrayList<P2pDialGroup>(size);
            for (int i = 0; i < size; i++) {
                list.add(P2pDialGroup.fromJsonObject(jsonArray.getJSONObject(i)));
            }
            result.mList = list;
            result.mCount = list.size();
        }

        return result;
    }

    /**
     * @return the mList
     */
    public List<P2pDialGroup> getList() {
        return mList;
    }

    /**
     * @param list the mList to set
     */
    public void setList(List<P2pDialGroup> list) {
        this.mList = list;
    }

    /**
     * @return the mCount
     */
    public int getCount() {
        return mCount;
    }

}
