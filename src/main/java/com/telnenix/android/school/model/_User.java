/*
 * Serializable value holder for the logged-in user's id, class, name, type and parent class list.
 * Each field has a plain getter and setter. The list is stored and returned as the same reference,
 * so changing the returned list changes this object.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * User filled from the login reply (_AccessToken) and kept by SchoolApi.
 */
public class _User implements Serializable {

	/**
	 * A fixed UID keeps serialized users readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive id; it reads 0 until a setter fills it.
	 */
	private long id;

	private String name;

	/** classid */
	private long clazzid;

	private String clazzname;

	/** 用户类型 */
	private int type;

	/** parentclazz */
	private List<ParentClazz> parentClazz;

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

	public long getClazzid() {
		return clazzid;
	}

	public void setClazzid(long clazzid) {
		this.clazzid = clazzid;
	}

	public String getClazzname() {
		return clazzname;
	}

	public void setClazzname(String clazzname) {
		this.clazzname = clazzname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ParentClazz> getParentClazz() {
		return parentClazz;
	}

	public void setParentClazz(List<ParentClazz> parentClazz) {
		this.parentClazz = parentClazz;
	}
}
