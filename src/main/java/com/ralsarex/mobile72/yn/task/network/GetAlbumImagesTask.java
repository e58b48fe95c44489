/*
 * Fetches album images through the community-API base under the path "photo.get" and wraps the
 * decoded list in a ListImageResult. onHandleResponse expects the reply to be a JSON array and
 * decodes it with the inherited gson instance.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.Image;
import com.ralsarex.mobile72.yn.data.ListImageResult;
import com.ralsarex.mobile72.yn.task.shequ.BaseSheQuApiRequestTask;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class GetAlbumImagesTask extends BaseSheQuApiRequestTask<ListImageResult> {
    
    public GetAlbumImagesTask(Bundle parmas, RequestMethod method) {
        super(parmas, RequestMethod.GET);
    }

    public GetAlbumImagesTask(boolean isPost, RequestMethod method, Bundle params) {
        super(true, RequestMethod.GET, params);
    }

    public GetAlbumImagesTask(String requestUrl, boolean isPost, RequestMethod method, Bundle params) {
        super("photo.get", true, RequestMethod.GET, params);
    }

    @Override
    protected void onFailed(Exception exception) {
    }

    @Override
    protected void onSucceed(ListImageResult result) {
    }

    @Override
    protected String getRequestPath() {
        return "photo.get";
    }

    @Override
    protected ListImageResult onHandleResponse(String res) throws Exception {
        Log.e("", res);
        // Gson builds an ArrayList for a Collection type, which is why the result can be held as a
        // List. An array of two image objects yields a two-element list, and a JSON object in
        // place of an array makes fromJson throw.
        Type listType = new TypeToken<Collection<Image>>(){}.getType();
        List<Image> result = gson.fromJson(res, listType);
        ListImageResult list = ListImageResult.getObject(result);
        return list;
    }
}
