/*
 * Maps each item of a reply's "msglist" array to an Sms object and records the number of messages.
 * Every item field is read with an opt getter, so missing keys yield defaults rather than errors.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSmsResult extends BaseData {

	private static final long serialVersionUID = -2308985913986126134L;
	private int mCount;
	private List<Sms> mSmsList;

	public static ListSmsResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("msglist");
		final int size = jsonArray.length();
		ListSmsResult lss = new ListSmsResult();
		JSONObject item;
		Sms sms;
		lss.mSmsList = new ArrayList<Sms>(size);
		// Absent keys default to 0 for the numeric fields and an empty string for the text fields.
		// Only a missing "msglist" or a non-object element throws.
		for (int i = 0; i < size; i++) {
			item = jsonArray.getJSONObject(i);
			sms = new Sms();
			sms.setId(item.optLong("msg_id"));
			sms.setContent(item.optString("content"));
			sms.setSenderId(item.optLong("senderid"));
			sms.setSender(item.optString("sendername"));
			sms.setType(item.optInt("msg_type"));
			sms.setStudentId(item.optLong("student_id"));
			sms.setTimestamp(item.optString("timestamp"));
            sms.setReceiver(item.optString("receiver"));
			lss.mSmsList.add(sms);
		}
		// Equals the array length; replacing the list later with setSmsList does not update it.
		lss.mCount = size;
		return lss;
	}

	public List<Sms> getSmsList() {
		return mSmsList;
	}

	public void setSmsList(List<Sms> smsList) {
		this.mSmsList = smsList;
	}

	public int getCount() {
		return mCount;
	}
}
