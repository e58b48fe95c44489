/*
 * Holds a class's id and name, with the School it belongs to as a nested object. Because School is
 * also Serializable, serializing a Clazz writes its School along with it.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * A class (班级) of a user.
 */
public class Clazz implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	private School school;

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

	public School getSchool() {
		return school;
	}

	public void setSchool(School school) {
		this.school = school;
	}
}
