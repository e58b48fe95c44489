/*
 * Defines the "cancelfav_msg" command for the shared request base. The constructor forwards its
 * Bundle, and onHandleResponse turns the JSON reply into a Result.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

public class CancelFavoriteSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.yn.data.Result> {

    public CancelFavoriteSmsTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "cancelfav_msg";
    }

    @Override
    protected com.ralsarex.mobile72.yn.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Reading the reply is left entirely to Result.fromJsonObject, whose exceptions reach the
        // caller.
        com.ralsarex.mobile72.yn.data.Result result = com.ralsarex.mobile72.yn.data.Result.fromJsonObject(json);
        return result;
    }

}
