/*
 * Defines the "fav_msg" command for the shared request base. The constructor hands over its
 * Bundle, and onHandleResponse turns the JSON reply into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class FavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {

    public FavoriteSmsTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "fav_msg";
    }

    @Override
    protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Reading the reply is left to Result.fromJsonObject, and its exceptions reach the caller.
        com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
        return result;
    }

}
