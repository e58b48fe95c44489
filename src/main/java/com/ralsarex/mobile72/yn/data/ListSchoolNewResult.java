/*
 * Turns the "msglist" array of a reply into SchoolNews entries in array order and records how many
 * were read. The getters return the values built by fromJsonObject.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSchoolNewResult extends BaseData {

    private static final long serialVersionUID = 1099884431819251403L;
    private int mCount;
    private List<SchoolNews> mSchoolNews;

    /**
     * Fails with JSONException when "msglist" is absent or holds a non-object element. Otherwise
     * mCount equals the list size, which is 0 for an empty array.
     */
    public static ListSchoolNewResult fromJsonObject(JSONObject obj) throws JSONException {
        JSONArray jsonArray = obj.getJSONArray("msglist");
        ListSchoolNewResult result = new ListSchoolNewResult();
        int size = jsonArray.length();
        result.mSchoolNews = new ArrayList<SchoolNews>(size);
        for (int i = 0; i < size; i++) {
            result.mSchoolNews.add(SchoolNews.fromJsonObject(jsonArray.getJSONObject(i)));
        }
        result.mCount = size;
        return result;
    }

    public int getCount() {
        return mCount;
    }

    public List<SchoolNews> getSchoolNews() {
        return mSchoolNews;
    }

}
