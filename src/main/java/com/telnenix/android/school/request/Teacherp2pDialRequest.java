package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

/**
 * 老师点对点拨号 (teacher_p2p_dial).
 */
public class Teacherp2pDialRequest extends PostRequest {

	private int type;
	private String tel;
	private long studentId;

	/**
	 * @param type      type, the contact group type
	 * @param tel       tel, the number (or name) to dial
	 * @param studentId studentid
	 */
	public Teacherp2pDialRequest(int type, String tel, long studentId) {
		this.type = type;
		this.tel = tel;
		this.studentId = studentId;
	}

	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.TEACHER_P2P_DIAL.stringValue());
		params.putString("type", String.valueOf(type));
		params.putString("tel", tel == null ? "" : tel);
		params.putString("studentid", String.valueOf(studentId));
	}

}
