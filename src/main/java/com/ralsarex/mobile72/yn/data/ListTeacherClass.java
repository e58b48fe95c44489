/*
 * Reads a "groupList" reply into TeacherClass entries that keep only each group's id and name, in
 * array order. No separate count is stored.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTeacherClass extends BaseData{

	private static final long serialVersionUID = -1833604680065524931L;
	private List<TeacherClass> teacherClass;

	/**
	 * "group_id" and "group_name" are required in every item, and one missing value throws
	 * JSONException so that no list is returned. Any other keys in a group object are ignored.
	 */
	public static ListTeacherClass fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("groupList");
		final int size = jsonArray.length();
		ListTeacherClass list = new ListTeacherClass();
		list.teacherClass = new ArrayList<TeacherClass>(size);
		JSONObject item;
		TeacherClass tc;
		for (int i = 0; i < size; i++) {
			item = jsonArray.getJSONObject(i);
			tc = new TeacherClass();
			tc.setId(item.getLong("group_id"));
			tc.setName(item.getString("group_name"));
			list.teacherClass.add(tc);
		}

		return list;
	}

	public List<TeacherClass> getTeacherClass() {
		return teacherClass;
	}

	public void setTeacherClass(List<TeacherClass> teacherClass) {
		this.teacherClass = teacherClass;
	}

}
