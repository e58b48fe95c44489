/*
 * Calls disk.getFiles through BaseSheQuApiRequestTask, which has already thrown on a JSON reply
 * carrying a desc and a result other than 1, and lets Gson map the rest into a CommonRet of
 * DiskRet items.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.DiskRet;

import java.util.List;

/**
 * One page of a net disk folder (folder_id), after the row file_id (0 = first page).
 */
public class GetNetworkDiskListTask extends BaseSheQuApiRequestTask<CommonRet<List<DiskRet>>> {

	public GetNetworkDiskListTask(boolean withToken, RequestMethod method, Bundle params) {
		super(withToken, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "disk.getFiles";
	}

	@Override
	protected CommonRet<List<DiskRet>> onHandleResponse(String raw) throws Exception {
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds DiskRet objects
		// rather than plain maps.
		return gson.fromJson(raw, new TypeToken<CommonRet<List<DiskRet>>>(){}.getType());
	}
}
