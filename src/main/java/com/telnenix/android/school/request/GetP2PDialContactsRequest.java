/*
 * Requests the P2P dial contact list, offering only the two group scopes below. The GroupType code
 * is always sent, and a group id is added only when the two-argument constructor supplied one.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class GetP2PDialContactsRequest extends PostRequest {
	public static enum GroupType {
		/**
		 * 只取班级
		 */
		ONLY_GROUP(1),

		/**
		 * 取指定班级
		 */
		SPECIFIED_GROUP(2);

		private int intVal;

		private GroupType(int intVal) {
			this.intVal = intVal;
		}

		public int intValue() {
			return this.intVal;
		}
	}

	private GroupType groupType;
	private long groupId = -1L;

	public GetP2PDialContactsRequest(GroupType groupType) {
		this.groupType = groupType;
	}

	public GetP2PDialContactsRequest(GroupType groupType, long groupId) {
		this.groupType = groupType;
		this.groupId = groupId;
	}

	@Override
	public void prepareParams(Bundle param) {
		param.putString("commandtype", CommandType.GET_P2PDIAL_CONTACTS
				.stringValue());
		param.putString("grouptype", String.valueOf(groupType.intValue()));
		// Only the -1 default counts as absent, so unlike GetContactRequest a group id of 0 is
		// still sent.
		if (groupId != -1L)
			param.putString("groupid", String.valueOf(groupId));
	}

}
