/*
 * Parses the msglist JSON array into Comment objects and records how many were read; the two
 * factories differ only in which Comment parser handles each element.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentResult extends BaseData {

    private static final long serialVersionUID = 3554288208650995755L;

    private int mCount;

    private List<Comment> mComments;

    /**
     * Throws JSONException if msglist is missing or an element is not a JSON object; an empty
     * array gives no comments and a count of 0.
     */
    public static ListCommentResult fromJsonObject(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("msglist");
        int size = jsonArray.length();
        ListCommentResult result = new ListCommentResult();
        result.mComments = new ArrayList<Comment>(size);
        for (int i = 0; i < size; i++) {
            result.mComments.add(Comment.fromJsonObject(jsonArray.getJSONObject(i)));
        }
        result.mCount = size;

        return result;
    }
    
    /**
     * Same walk as fromJsonObject, but each element goes through
     * Comment.fromDiscussCommentJsonObject.
     */
    public static ListCommentResult fromDiscussCommentJsonObject(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("msglist");
        int size = jsonArray.length();
        ListCommentResult result = new ListCommentResult();
        result.mComments = new ArrayList<Comment>(size);
        for (int i = 0; i < size; i++) {
            result.mComments.add(Comment.fromDiscussCommentJsonObject(jsonArray.getJSONObject(i)));
        }
        result.mCount = size;

        return result;
    }

    public int getCount() {
        return mCount;
    }


    public List<Comment> getComments() {
        return mComments;
    }
}
