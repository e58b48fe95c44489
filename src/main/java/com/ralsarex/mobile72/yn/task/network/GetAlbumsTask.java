/*
 * Fetches albums through the community-API base under the path "photo.getalbums" and wraps the
 * decoded list in a ListAlbumResult. The reply text is expected to be a JSON array, which
 * onHandleResponse decodes with the inherited gson instance.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.Album;
import com.ralsarex.mobile72.yn.data.ListAlbumResult;
import com.ralsarex.mobile72.yn.task.shequ.BaseSheQuApiRequestTask;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class GetAlbumsTask extends BaseSheQuApiRequestTask<ListAlbumResult> {
    
    public GetAlbumsTask(Bundle parmas, RequestMethod method) {
        super(parmas, RequestMethod.GET);
    }

    public GetAlbumsTask(boolean isPost, RequestMethod method, Bundle params) {
        super(true, RequestMethod.GET, params);
    }

    public GetAlbumsTask(String requestUrl, boolean isPost, RequestMethod method, Bundle params) {
        super("photo.getalbums", true, RequestMethod.GET, params);
    }

    @Override
    protected void onFailed(Exception exception) {
    }

    @Override
    protected void onSucceed(ListAlbumResult result) {
    }

    @Override
    protected String getRequestPath() {
        return "photo.getalbums";
    }

    @Override
    protected ListAlbumResult onHandleResponse(String res) throws Exception {
        Log.e("", res);
        // For a Collection type Gson creates an ArrayList, so the value fits the List variable.
        // Three album objects in the array give three Album entries, and a non-array reply makes
        // fromJson throw.
        Type listType = new TypeToken<Collection<Album>>(){}.getType();
        List<Album> result = gson.fromJson(res, listType);
        ListAlbumResult list = ListAlbumResult.getObject(result);
        return list;
    }
}
