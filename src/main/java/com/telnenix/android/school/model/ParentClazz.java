/*
 * Serializable pairing of one parent with one class, holding two ids and two names, with getters,
 * setters and a toString meant for logging.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

public class ParentClazz implements Serializable {

	/**
	 * 家长所在班级信息
	 */
	private static final long serialVersionUID = 1L;

	/** 父母ID */
	private long parentid;

	/** 父母名称 */
	private String parentname;

	/** 班级ID */
	private long classid;

	/** 班级名称 */
	private String clazzname;

	/**
	 * Lists the four fields in declaration order, one name:value line each; classid 3 prints
	 * classid:3 followed by CRLF, and a null name prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("parentid:").append(parentid).append("\r\n");
		sb.append("parentname:").append(parentname).append("\r\n");
		sb.append("classid:").append(classid).append("\r\n");
		sb.append("clazzname:").append(clazzname).append("\r\n");

		return sb.toString();
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public long getClassid() {
		return classid;
	}

	public void setClassid(long classid) {
		this.classid = classid;
	}

	public String getClazzname() {
		return clazzname;
	}

	public void setClazzname(String clazzname) {
		this.clazzname = clazzname;
	}

}
