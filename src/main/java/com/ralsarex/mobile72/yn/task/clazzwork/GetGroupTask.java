/*
 * Fetches the groups for the given params from the "group/list" path and parses the reply with
 * Gson into a CommonRet holding ClazzWorkContactGroup items. Success requires code 1, and a
 * successful result never carries a null list.
 */
package com.ralsarex.mobile72.yn.task.clazzwork;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.yn.exceptions.SchoolException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群组（班级）及其成员（参数 userid、type、groupid、province；身份由 token 确定）。
 * 应答 {code (1 成功), value (说明), list [群组]}。
 */
public class GetGroupTask extends BaseClazzWorkRequestTask<CommonRet<List<ClazzWorkContactGroup>>> {

	public GetGroupTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getPath() {
		return "group/list";
	}

	@Override
	protected CommonRet<List<ClazzWorkContactGroup>> handleResponse(String response) throws Exception {
		CommonRet<List<ClazzWorkContactGroup>> ret = new Gson().fromJson(response,
				new TypeToken<CommonRet<List<ClazzWorkContactGroup>>>() {}.getType());
		// Gson returns null for an empty body; that case and any code other than 1 both become a
		// SchoolException carrying value, or "" when nothing was parsed.
		if (ret == null || ret.code != 1) {
			throw new SchoolException(ret == null ? "" : ret.value);
		}
		if (ret.list == null) {
			// A missing list is replaced by an empty one, so callers can iterate it without a null
			// check.
			ret.list = new ArrayList<ClazzWorkContactGroup>();
		}
		return ret;
	}
}
