/*
 * Requests a contact list, choosing job or home contacts through Type and the scope through
 * GroupType, whose integer codes are sent as text. The optional group and school ids are added
 * only when positive, so the constructors that omit them leave both keys out.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetContactRequest extends PostRequest {

	/**
	 * JOB is sent as type "1" and HOME as "2".
	 */
	public static enum Type {

		JOB(1), HOME(2);
		private int intVal;

		private Type(int intVal) {
			this.intVal = intVal;
		}

		public int intValue() {
			return this.intVal;
		}
	}

	public static enum GroupType {

		/**
		 * 取所有，包含学校、班级
		 */
		ALL(0),
		/**
		 * 只取班级
		 */
		ONLY_GROUP(1),

		/**
		 * 取指定班级
		 */
		SPECIFIED_GROUP(2),

		/**
		 * 取指定学校的所有班级
		 */
		SCHOOL_GROUPS(3);

		private int intVal;

		private GroupType(int intVal) {
			this.intVal = intVal;
		}

		public int intValue() {
			return this.intVal;
		}
	}

	private Type type;
	private GroupType groupType;
	/**
	 * Defaults to -1 so the two-argument constructor sends no groupid; a passed 0 is also left out
	 * by the greater-than-zero check.
	 */
	private long groupId = -1;

	public GetContactRequest(Type type, GroupType groupType) {
		this.type = type;
		this.groupType = groupType;
	}

	public GetContactRequest(Type type, GroupType groupType, long groupId) {
		this.type = type;
		this.groupType = groupType;
		this.groupId = groupId;
	}

	/**
	 * Stays 0 unless the four-argument constructor sets it, and 0 keeps schoolid out of the
	 * bundle.
	 */
	private long schoolid;

	public GetContactRequest(Type type, GroupType groupType, long groupId, long schoolid) {
		this.type = type;
		this.groupType = groupType;
		this.groupId = groupId;
		this.schoolid = schoolid;
	}

	public void prepareParams(Bundle param) {

		param.putString("commandtype", CommandType.CONTACTS.stringValue());
		param.putString("type", String.valueOf(type.intValue()));
		param.putString("grouptype", String.valueOf(groupType.intValue()));
		if (groupId > 0L)
			param.putString("groupid", String.valueOf(groupId));
		if (schoolid > 0L)
			param.putString("schoolid", String.valueOf(schoolid));
	}

}
