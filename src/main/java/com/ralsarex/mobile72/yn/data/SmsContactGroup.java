package com.ralsarex.mobile72.yn.data;

import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the SMS contact book ("groupList" item of getgroupinfo), stored in
 * sms_contact_group. The contact list is never null: a group read without its contacts has an
 * empty list.
 */
public class SmsContactGroup {

	private long id;
	private String name;
	/**
	 * The count the server reports, which may differ from the size of the contact list.
	 */
	private int memberNum;
	private List<SmsContact> contact = new ArrayList<SmsContact>();
	private boolean isSelected;

	public SmsContactGroup() {
	}

	/**
	 * Reads the columns id, name and member_count of the row the cursor is on. The contacts are
	 * not read here.
	 */
	public static SmsContactGroup fromCursorHelper(CursorHelper helper) {
		SmsContactGroup group = new SmsContactGroup();
		group.id = helper.getLong("id");
		group.name = helper.getString("name");
		group.memberNum = helper.getInt("member_count");
		return group;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	/**
	 * Never null; callers iterate it and call size() without checking.
	 */
	public List<SmsContact> getContact() {
		if (contact == null) {
			contact = new ArrayList<SmsContact>();
		}
		return contact;
	}

	public void setContact(List<SmsContact> contact) {
		this.contact = contact;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
