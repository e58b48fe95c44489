/*
 * Fetches the comments on an image through the community-API base under the path
 * "photo.getComments" and wraps them in a ListCommentResult_sq. The reply must be a JSON array of
 * comment objects, which onHandleResponse decodes with the inherited gson instance before
 * wrapping.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.ListCommentResult_sq;
import com.ralsarex.mobile72.yn.data.shequ.Comment_sq;
import com.ralsarex.mobile72.yn.task.shequ.BaseSheQuApiRequestTask;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class GetImageCommentsTask extends BaseSheQuApiRequestTask<ListCommentResult_sq> {
    
    public GetImageCommentsTask(Bundle parmas, RequestMethod method) {
        super(parmas, RequestMethod.GET);
    }

    public GetImageCommentsTask(boolean isPost, RequestMethod method, Bundle params) {
        super(true, RequestMethod.GET, params);
    }

    public GetImageCommentsTask(String requestUrl, boolean isPost, RequestMethod method, Bundle params) {
        super("photo.getComments", true, RequestMethod.GET, params);
    }

    @Override
    protected void onFailed(Exception exception) {
    }

    @Override
    protected void onSucceed(ListCommentResult_sq result) {
    }

    @Override
    protected String getRequestPath() {
        return "photo.getComments";
    }

    @Override
    protected ListCommentResult_sq onHandleResponse(String res) throws Exception {
        Log.e("", res);
        // Gson materialises a Collection type as an ArrayList, so it can be held as a List. A
        // reply of four comment objects gives four Comment_sq entries, and a JSON object instead
        // of an array makes fromJson throw.
        Type listType = new TypeToken<Collection<Comment_sq>>(){}.getType();
        List<Comment_sq> result = gson.fromJson(res, listType);
        ListCommentResult_sq list = ListCommentResult_sq.getObject(result);
        return list;
    }
}
