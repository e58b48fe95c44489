/*
 * Fetches one SMS box: the box chosen at construction picks the command name, and every box's
 * reply goes through the same parser, ListSmsResult.fromJsonObject.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.data.ListSmsResult;
import com.ralsarex.mobile72.yn.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 短信箱列表：收件箱 receive_box、发件箱 send_box、收藏箱 fav_box。
 */
public class GetSmsTask extends BaseApiRequestTask<ListSmsResult> {

	public enum SmsBoxType {
		INBOX, OUTBOX, FAVBOX
	}

	/**
	 * Set once in the constructor, so one task always reads the same box.
	 */
	private final SmsBoxType mBoxType;

	public GetSmsTask(SmsBoxType boxType, Bundle params) {
		super(params);
		mBoxType = boxType;
	}

	@Override
	protected String getCommandType() {
		// INBOX has no case of its own and falls to the default branch, receive_box.
		switch (mBoxType) {
		case OUTBOX:
			return "send_box";
		case FAVBOX:
			return "fav_box";
		default:
			return "receive_box";
		}
	}

	@Override
	protected ListSmsResult onHandleResponse(JSONObject json) throws Exception {
		return ListSmsResult.fromJsonObject(json);
	}
}
