/*
 * Holds one child of a parent account: an id, the child's name, and the class and school names.
 * The class and school are plain strings here, not Clazz or School objects, so they carry no ids
 * of their own.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * A parent's child, from the parentClazz list of getuserinfo.
 */
public class Child implements Serializable {

	private static final long serialVersionUID = 1L;

	/** id */
	private long parentId;

	private String name;

	/** clazzname */
	private String clazzName;

	/** schoolname */
	private String schoolName;

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
