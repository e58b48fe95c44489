/*
 * Calls resource.getInfo and lets Gson map the reply into a CommonRet holding one ResourceInfo,
 * after the base class has thrown on a refusal carrying a desc.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.ResourceInfo;

/**
 * The details of one resource (res_id).
 */
public class GetResourcesInfoTask extends BaseSheQuApiRequestTask<CommonRet<ResourceInfo>> {

	/**
	 * The caller chooses both GET or POST and whether access_token is added.
	 */
	public GetResourcesInfoTask(boolean withToken, RequestMethod method, Bundle params) {
		super(withToken, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "resource.getInfo";
	}

	@Override
	protected CommonRet<ResourceInfo> onHandleResponse(String raw) throws Exception {
		return gson.fromJson(raw, new TypeToken<CommonRet<ResourceInfo>>(){}.getType());
	}
}
