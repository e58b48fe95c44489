package com.ralsarex.mobile72.yn.task.shequ;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.shequ.ShuoShuo;

import java.util.List;

/**
 * One page of a user's talk posts; the reply is a JSON array of posts.
 */
public class ShuoShuoGetListTask extends BaseSheQuApiRequestTask<ShuoShuo.ListShuoShuoResult> {

	public ShuoShuoGetListTask(Bundle params) {
		super(params, RequestMethod.GET);
	}

	@Override
	protected String getRequestPath() {
		return "shuoshuo.getList";
	}

	@Override
	protected ShuoShuo.ListShuoShuoResult onHandleResponse(String raw) throws Exception {
		List<ShuoShuo> list = gson.fromJson(raw, new TypeToken<List<ShuoShuo>>(){}.getType());
		return ShuoShuo.ListShuoShuoResult.getObject(list);
	}
}
