/*
 * Mutable holder of one swipe's time text and integer flag, filled through its setters; until they
 * are called the fields stay null and 0.
 */
package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

/**
 * One attendance card swipe of a day ("recordItemlist" item: recordtime, flag).
 */
public class DayCardRecord implements Serializable {

	private static final long serialVersionUID = -1275829385602147710L;

	private String recordtime;
	private int flag;

	public DayCardRecord() {
	}

	@Override
	public String toString() {
		// Debug text in the form "recordtime:<time> flag:<flag>", where an unset time prints as
		// null.
		StringBuilder sb = new StringBuilder();
		sb.append("recordtime:").append(recordtime).append(" ");
		sb.append("flag:").append(flag);
		return sb.toString();
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
