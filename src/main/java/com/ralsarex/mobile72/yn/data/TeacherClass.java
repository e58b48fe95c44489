package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

/**
 * A class the teacher teaches ("groupList" item with group_id and group_name), stored in
 * teacher_class. Serializable because Account, which is, holds an array of them.
 */
public class TeacherClass implements Serializable {

	private static final long serialVersionUID = -7129554203873826915L;

	private long id;
	private String name;

	public TeacherClass() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id:").append(id).append(" ");
		sb.append("name:").append(name);
		return sb.toString();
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

}
