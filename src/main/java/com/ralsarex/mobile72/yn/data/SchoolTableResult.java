/*
 * Parses the "msglist" array into a list of Course objects via Course.fromJsonObject and records
 * the array length as the count.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTableResult extends BaseData {

    private static final long serialVersionUID = 5518204988470138481L;
    private List<Course> mCourses;
    private int mCount;


    public static SchoolTableResult fromJsonObject(JSONObject json) throws JSONException {
        SchoolTableResult result = new SchoolTableResult();
        JSONArray jsonArray = json.getJSONArray("msglist");
        int size = jsonArray.length();

        result.mCourses = new ArrayList<Course>(size);
        for (int i = 0; i < size; i++) {
            result.mCourses.add(Course.fromJsonObject(jsonArray.getJSONObject(i)));
        }
        // Equals the list size, because every element is added or the method throws first. An
        // empty array gives 0 and an empty list.
        result.mCount = size;
        return result;
    }


    /**
     * @return the mCount
     */
    public int getCount() {
        return mCount;
    }

    /**
     * @return the mCourses
     */
    public List<Course> getCourses() {
        return mCourses;
    }
}
