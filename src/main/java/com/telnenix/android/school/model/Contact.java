/*
 * Holds one member of a contact group: id, name, province, phone number, a type code, and an order
 * status with its description. Every field is a plain value with no checks.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * Contact, from group_members of getgroupinfo.
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	/** province_add */
	private String province;

	/** tel */
	private String telphone;

	private int type;

	/**
	 * order_status and order_des are set independently, and nothing here keeps the code and its
	 * text in step. Code that shows one of them should read both from the same reply.
	 */
	private int order_status;

	private String order_des;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
