/*
 * Builds an HTTP GET for child positions on the location-service host and parses the reply into a
 * ChildPosition2.ListChildPositionResult. The Bundle given to the constructor becomes the query
 * string. getHttpGet appends that query to the inherited request URL, and handleResponse then
 * turns the response text into the result.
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

public class GetChildPositionsTask extends AbstractAsyncRequestTask<ChildPosition2.ListChildPositionResult> {

    private Bundle mParams;

    public GetChildPositionsTask(Bundle parmas) {
        // The URL is lbsHost() followed directly by "getchildpositions", with no separator added
        // here.
        super(ServerSettings.lbsHost() + "getchildpositions", RequestMethod.GET);
        mParams = parmas;
    }

    public GetChildPositionsTask(String requestUrl, RequestMethod method) {
        super(requestUrl, RequestMethod.GET);
        // With this empty Bundle, getHttpGet adds only a bare "?" to the given URL.
        mParams = new Bundle();
    }

    @Override
    protected HttpPost getHttpPost() throws Exception {
        // Both constructors give the base class RequestMethod.GET, and this POST hook builds
        // nothing.
        return null;
    }

    @Override
    protected HttpGet getHttpGet() throws Exception {
        StringBuilder strParams = new StringBuilder();
        boolean first = true;
        // Each key and the String.valueOf form of its value are UTF-8 form-encoded and joined with
        // "&" in keySet order. For example, page=1 and name "a b" give page=1&name=a+b, and a null
        // value is sent as the text null.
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
        // The query is added to the inherited mRequestUrl field itself, not to a local copy.
        mRequestUrl += "?" + strParams.toString();
        L.d(this, mRequestUrl);
        HttpGet gettedRequest = new HttpGet(mRequestUrl);
        
        return gettedRequest;
    }

    @Override
    protected ChildPosition2.ListChildPositionResult handleResponse(String response)
            throws Exception {
        L.d(this, response);
        ChildPosition2.ListChildPositionResult r = ChildPosition2.ListChildPositionResult.fromJsonObject(response);
        return r;
    }

}
