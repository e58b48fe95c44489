package com.ralsarex.mobile72.yn.im.bean;

import com.google.gson.Gson;

/**
 * {"type":"yn_notice","msg":..,"msgtype":..,"msgid":n}: a new school message; msgtype ends with
 * 1 (office SMS), 2 (notice), 3 (comment) or 10 (homework).
 */
public class YnNewNoctieMessage {

	private String msg;

	private String msgtype;

	private int msgid;

	public static YnNewNoctieMessage fromJson_2(String json) {
		YnNewNoctieMessage m = new Gson().fromJson(json, YnNewNoctieMessage.class);
		if (m.msgtype == null) {
			m.msgtype = "";
		}
		return m;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public int getMsgid() {
		return msgid;
	}
}
