/*
 * Holds a school's id, name, type code, province, city name and a count. Every field is a plain
 * value with no checks, and a field never set stays 0 or null.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * A school (学校).
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	/**
	 * type is a raw int code. No values for it are defined or checked in this class.
	 */
	private int type;

	/** province_add */
	private String province;

	/** city_name */
	private String cityName;

	/** clazz_count (getschools) */
	private int group_count;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getGroup_count() {
		return group_count;
	}

	public void setGroup_count(int group_count) {
		this.group_count = group_count;
	}
}
