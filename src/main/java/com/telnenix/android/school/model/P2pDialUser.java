/*
 * Holds one student row for teacher dialing: the student's id and name, the parent's name, the
 * relation, the phone number, and an order status code with its description. All values are stored
 * as given, with no checks.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Student entry for teacher P2P dialing, from group_members of getstudentinfo.
 */
public class P2pDialUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String studentname;

	private String parent;

	private String relation;

	private String tel;

	/**
	 * As in Contact, order_status and order_des are set separately, and nothing here keeps the
	 * code and its text consistent.
	 */
	private int order_status;

	private String order_des;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_des() {
		return order_des;
	}

	public void setOrder_des(String order_des) {
		this.order_des = order_des;
	}
}
