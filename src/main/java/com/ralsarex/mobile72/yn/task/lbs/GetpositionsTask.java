/*
 * Builds an HTTP GET for positions on the location-service host and parses the reply into the same
 * ChildPosition2.ListChildPositionResult type as the child-position request. The constructor's
 * Bundle is encoded into a query string that getHttpGet appends to the inherited request URL
 * before the request is created.
 */
package com.ralsarex.mobile72.yn.task.lbs;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.ServerSettings;
import com.ralsarex.mobile72.yn.data.lbs.ChildPosition2;
import com.ralsarex.mobile72.yn.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.yn.utils.L;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import java.net.URLEncoder;

public class GetpositionsTask extends AbstractAsyncRequestTask<ChildPosition2.ListChildPositionResult> {

    private Bundle mParams;

    public GetpositionsTask(Bundle parmas) {
        // The endpoint is lbsHost() with "getpositions" appended directly.
        super(ServerSettings.lbsHost() + "getpositions", RequestMethod.GET);
        mParams = parmas;
    }

    public GetpositionsTask(String requestUrl, RequestMethod method) {
        super(requestUrl, RequestMethod.GET);
        // An empty Bundle leaves the query empty, so the URL gains just "?".
        mParams = new Bundle();
    }

    @Override
    protected HttpPost getHttpPost() throws Exception {
        return null;
    }

    @Override
    protected HttpGet getHttpGet() throws Exception {
        StringBuilder strParams = new StringBuilder();
        boolean first = true;
        // Both sides of each pair are UTF-8 form-encoded, so spaces become "+". Pairs follow
        // keySet order with "&" only between them, so keys a=1 and b=2 give a=1&b=2.
        for (String key : mParams.keySet()) {
            if (first) {
                first  = false;
            }
            else {
                strParams.append("&");
            }
            strParams.append(URLEncoder.encode(key, "UTF-8") + "="
                    + URLEncoder.encode(String.valueOf(mParams.get(key)), "UTF-8"));
        }
        mRequestUrl += "?" + strParams.toString();
        L.d(this, mRequestUrl);
        HttpGet gettedRequest = new HttpGet(mRequestUrl);
        
        return gettedRequest;
    }

    @Override
    protected ChildPosition2.ListChildPositionResult handleResponse(String response)
            throws Exception {
        L.d(this, response);
        // A reply that fromJsonObject cannot parse throws out of handleResponse through its throws
        // clause.
        ChildPosition2.ListChildPositionResult r = ChildPosition2.ListChildPositionResult.fromJsonObject(response);
        return r;
    }

}
