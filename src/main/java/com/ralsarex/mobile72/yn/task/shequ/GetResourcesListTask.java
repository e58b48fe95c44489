/*
 * Calls resource.getList and lets Gson map the reply into a CommonRet holding a list of Resource,
 * after the base class has thrown on a refusal carrying a desc.
 */
package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.Resource;

import java.util.List;

/**
 * One page of the resource cloud list (RequestUtils.createGetResourcesListParams).
 */
public class GetResourcesListTask extends BaseSheQuApiRequestTask<CommonRet<List<Resource>>> {

	public GetResourcesListTask(boolean withToken, RequestMethod method, Bundle params) {
		super(withToken, method, params);
	}

	@Override
	protected String getRequestPath() {
		return "resource.getList";
	}

	/**
	 * The TypeToken keeps the generic type, so each list item becomes a Resource object.
	 */
	@Override
	protected CommonRet<List<Resource>> onHandleResponse(String raw) throws Exception {
		return gson.fromJson(raw, new TypeToken<CommonRet<List<Resource>>>(){}.getType());
	}
}
