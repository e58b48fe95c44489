/*
 * Wraps a list of Comment_sq items together with its size, taken at the moment of wrapping.
 */
package com.ralsarex.mobile72.yn.data;

import com.ralsarex.mobile72.yn.data.shequ.Comment_sq;

import java.util.List;

public class ListCommentResult_sq extends BaseData {

    private static final long serialVersionUID = 3554288208650995755L;

    private int mCount;

    private List<Comment_sq> mComments;

   
    /**
     * Keeps the list by reference, so mCount is not updated if the list later changes, and a null
     * list throws on size().
     */
    public static ListCommentResult_sq getObject(List<Comment_sq> list) {
        ListCommentResult_sq result = new ListCommentResult_sq();
        result.mComments = list;
        result.mCount = list.size(); 
        
        return result;
    }

    public int getCount() {
        return mCount;
    }


    public List<Comment_sq> getComments() {
        return mComments;
    }
}
