/*
 * Holds one user's profile: id, name, type code, province, phone, sex and login name, plus two
 * lists. One list holds the user's classes as Clazz objects, the other a parent's children as
 * Child objects.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * User profile from getuserinfo.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	/** 用户类型 */
	private int type;

	/** province_add */
	private String province;

	/** tel */
	private String telphone;

	private String sex;

	/** login_name */
	private String loginName;

	/** clazz */
	private List<Clazz> clazzs;

	/** parentClazz */
	private List<Child> children;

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

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes alter this User. It is
	 * null if no list was set.
	 */
	public List<Clazz> getClazzs() {
		return clazzs;
	}

	public void setClazzs(List<Clazz> clazzs) {
		this.clazzs = clazzs;
	}

	public List<Child> getChildren() {
		return children;
	}

	/**
	 * Stores the given list by reference, so later changes to that list show through getChildren.
	 */
	public void setChildren(List<Child> children) {
		this.children = children;
	}
}
