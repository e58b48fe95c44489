/*
 * Parses a "groupList" reply into groups, each with an id, a name, a member count and a list of
 * contacts read from "group_members". Contacts take most fields from required keys, but three
 * optional keys fall back to defaults when absent. Only the group list is kept, with no separate
 * count.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSmsContact extends BaseData{

	private static final long serialVersionUID = 6776818898286560051L;
	private List<SmsContactGroup> smsContact;

	/**
	 * Any missing required group or contact key throws JSONException and abandons the whole parse.
	 */
	public static ListSmsContact fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("groupList");
		final int groupNum = jsonArray.length();
		ListSmsContact result = new ListSmsContact();
		result.smsContact = new ArrayList<SmsContactGroup>(groupNum);
		
		JSONObject jsonObjectGroup,jsonObjectContact;
		SmsContactGroup group;
		SmsContact contact;
		List<SmsContact> contactList;
		for (int i = 0; i < groupNum; i++) {
			jsonObjectGroup = jsonArray.getJSONObject(i);
			group = new SmsContactGroup();
			group.setId(jsonObjectGroup.getLong("group_id"));
			group.setName(jsonObjectGroup.getString("group_name"));
			// The member count is taken from "group_members_count" as sent, not from the length of
			// "group_members", so the two values can differ.
			group.setMemberNum(jsonObjectGroup.getInt("group_members_count"));
			
			JSONArray jsonObjectContactArr;
			jsonObjectContactArr = jsonObjectGroup.getJSONArray("group_members");
			final int contactNum = jsonObjectContactArr.length();
			// A fresh list is made for each group, so groups never share contact lists.
			contactList = new ArrayList<SmsContact>(contactNum);
			for (int j = 0; j < contactNum; j++) {
				jsonObjectContact = jsonObjectContactArr.getJSONObject(j);
				contact = new SmsContact();
				contact.setId(jsonObjectContact.getLong("id"));
				contact.setName(jsonObjectContact.getString("name"));
				contact.setOrderDes(jsonObjectContact.getString("order_des"));
				contact.setOrderStatus(jsonObjectContact.getInt("order_status"));
				contact.setProvince(jsonObjectContact.getString("province_add"));
				contact.setTelphone(jsonObjectContact.getString("tel"));
				contact.setIspraised(jsonObjectContact.getInt("is_praise"));
				// The next three keys are optional. A missing "head_image" becomes an empty
				// string, and a missing or non-numeric "phonebook_flag" or "phone_show_flag"
				// becomes -1.
				try {
					contact.setHead_image(jsonObjectContact.getString("head_image"));
				} catch (Exception e) {
					contact.setHead_image("");
				}
				try {
					contact.setPhonebook_flag(jsonObjectContact.getInt("phonebook_flag"));
				} catch (Exception e) {
					contact.setPhonebook_flag(-1);
				}
				try {
					contact.setPhone_show_flag(jsonObjectContact.getInt("phone_show_flag"));
				} catch (Exception e) {
					contact.setPhone_show_flag(-1);
				}
				contactList.add(contact);
			}
			
			// The group receives its contacts in the order of the JSON array.
			group.setContact(contactList);
			result.smsContact.add(group);
		}

		return result;
	}

	public List<SmsContactGroup> getSmsContact() {
		return smsContact;
	}

	public void setSmsContact(List<SmsContactGroup> smsContact) {
		this.smsContact = smsContact;
	}

}
