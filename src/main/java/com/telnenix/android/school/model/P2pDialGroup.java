/*
 * Holds one group of students for teacher dialing: id, name, member count and its P2pDialUser
 * entries. It has the same shape as Group, with a different member type.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * Group of students for teacher P2P dialing, from groupList of getstudentinfo.
 */
public class P2pDialGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/** group_id */
	private long id;

	/** group_name */
	private String name;

	/** group_members_count */
	private int memberCount;

	/** group_members */
	private List<P2pDialUser> p2pMembers;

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
	 * The count is stored separately and never computed from p2pMembers, so the two can disagree.
	 * p2pMembers stays null until it is set.
	 */
	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public List<P2pDialUser> getP2pMembers() {
		return p2pMembers;
	}

	public void setP2pMembers(List<P2pDialUser> p2pMembers) {
		this.p2pMembers = p2pMembers;
	}
}
