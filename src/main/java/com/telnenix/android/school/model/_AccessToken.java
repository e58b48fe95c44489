package com.telnenix.android.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * Full login reply, filled by Gson from the JSON keys of the same name (access_token, expires_in,
 * id, classid, name, clazzname, type, parentclazz).
 */
public class _AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;

	private long expires_in;

	/** 用户ID */
	private long id;

	/** 班级ID */
	private long classid;

	/** 用户名称 */
	private String name;

	/** 班级名称 */
	private String clazzname;

	/** 用户类型 */
	private int type;

	/** 家长所在班级列表 (JSON key "parentclazz") */
	private List<ParentClazz> parentclazz;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getClassid() {
		return classid;
	}

	public void setClassid(long classid) {
		this.classid = classid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		return parentclazz;
	}

	public void setParentClazz(List<ParentClazz> parentclazz) {
		this.parentclazz = parentclazz;
	}
}
