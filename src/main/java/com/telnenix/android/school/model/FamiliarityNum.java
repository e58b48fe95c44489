/*
 * Holds one family number entry: the relation label, the phone number and the slot number. The
 * phone number is kept as a String, so leading zeros and symbols survive, while the slot is an
 * int.
 */
package com.telnenix.android.school.model;

import java.io.Serializable;

/**
 * 亲情号码, from qqlist of query_familiarity_number.
 */
public class FamiliarityNum implements Serializable {

	private static final long serialVersionUID = 1L;

	/** relation */
	private String name;

	/** dn */
	private String tel;

	/** number */
	private int position;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
