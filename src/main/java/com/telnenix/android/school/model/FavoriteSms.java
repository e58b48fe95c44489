/*
 * Adds a favorite id to Sms and overrides the student id accessors so that they read and write a
 * field kept in this subclass.
 */
package com.telnenix.android.school.model;

public class FavoriteSms extends Sms {

	private long favId;
	
	private long studentId;

	public long getFavId() {
		return favId;
	}

	public void setFavId(long favId) {
		this.favId = favId;
	}

	@Override
	public long getStudentId() {
		return studentId;
	}

	@Override
	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
	
}
