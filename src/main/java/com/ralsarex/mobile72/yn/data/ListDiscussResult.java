/*
 * Parses the "msglist" array of a reply into a list of Discuss entries and keeps how many entries
 * were read. Each entry also carries a forwarded discuss, read from the same JSON item.
 * fromJsonObject is the only place the fields are filled, and the getters return what it built.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDiscussResult extends BaseData {
    private static final long serialVersionUID = 386873696382290804L;
    private int mCount;
    private List<Discuss> mDiscussList;

    /**
     * A missing "msglist" or a non-object element throws JSONException, so no partial result is
     * returned. Each item is passed to Discuss twice, once for the entry itself and once for its
     * forwarded part.
     */
    public static ListDiscussResult fromJsonObject(JSONObject obj) throws JSONException {
        final JSONArray jsonArray = obj.getJSONArray("msglist");
        final int size = jsonArray.length();
        ListDiscussResult result = new ListDiscussResult();
        result.mDiscussList = new ArrayList<Discuss>(size);
        JSONObject item;
        for (int i = 0; i < size; i++) {
            item = jsonArray.getJSONObject(i);
            Discuss discuss = Discuss.fromJsonObject(item);
            discuss.setForwardedDiscuss(Discuss.fromForForwardJsonObject(item));
            result.mDiscussList.add(discuss);
        }
        // The count equals the array length: 3 items give 3, and an empty array gives 0 with an
        // empty list.
        result.mCount = size;
        return result;
    }

    public int getCount() {
        return mCount;
    }

    public List<Discuss> getDiscusses() {
        return mDiscussList;
    }
}
