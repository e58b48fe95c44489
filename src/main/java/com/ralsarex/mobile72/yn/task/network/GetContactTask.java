/*
 * Requests group contact data with the "getgroupinfo" command and reads the JSON reply into a
 * ListSmsContact. The constructor only forwards its Bundle to the base request task, and
 * onHandleResponse does the conversion.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.AccountManager;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.ListSmsContact;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;
import com.ralsarex.mobile72.yn.task.TaskManager;

import org.json.JSONObject;

public class GetContactTask extends BaseApiRequestTask<ListSmsContact> {
    
    protected TaskManager mTaskManager;
    private int smsType;
    protected AccountManager mAccountManager;
    protected DataSource mDataSource;
    protected SchoolApp mApp;
    
    public GetContactTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getgroupinfo";
    }

    @Override
    protected ListSmsContact onHandleResponse(JSONObject json) throws Exception {
        // Parsing is left wholly to ListSmsContact.fromJsonObject, and any exception it throws
        // reaches the caller unchanged.
        ListSmsContact result = ListSmsContact.fromJsonObject(json);
        return result;
    }
}
