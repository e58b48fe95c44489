/*
 * Holds one contact group: its id, its name, a member count, and its members as a list of Contact
 * objects.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * Contact group, from groupList of getgroupinfo.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	/** group_id */
	private long id;

	/** group_name */
	private String name;

	/** group_members_count */
	private int memberCount;

	/** group_members */
	private List<Contact> members;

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

	/**
	 * memberCount is stored as given and is not derived from members, so it can differ from
	 * members.size(). members stays null until it is set.
	 */
	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public List<Contact> getMembers() {
		return members;
	}

	public void setMembers(List<Contact> members) {
		this.members = members;
	}
}
