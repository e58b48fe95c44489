package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import java.io.Serializable;

/**
 * One family ("familiarity") number of the teacher ("qqlist" item of query_familiarity_number:
 * relation, number, dn). Stored as a blob in the teacherfnum table, keyed by number.
 */
public class TeacherFamiliarityNumber implements Serializable {

	private static final long serialVersionUID = -3560937751208240127L;

	private String relation;
	private int number;
	private String dn;

	public TeacherFamiliarityNumber() {
	}

	/**
	 * Restores the number from the blob in column "teacherfnum" of the current row. A missing
	 * column throws IllegalArgumentException, and a blob of another type fails the cast.
	 */
	public static TeacherFamiliarityNumber fromCursor(Cursor cursor) {
		return (TeacherFamiliarityNumber) SerializableUtils.formBytes(cursor.getBlob(cursor
				.getColumnIndexOrThrow("teacherfnum")));
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

}
