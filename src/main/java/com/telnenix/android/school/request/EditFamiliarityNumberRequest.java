/*
 * Updates or deletes a stored number entry identified by position. It sends the Type's integer
 * code, the name, the tel string and the position as text. There is no needToken override, so the
 * PostRequest default of true applies.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

import com.telnenix.android.school.CommandType;

public class EditFamiliarityNumberRequest extends PostRequest {
	
	/**
	 * UPDATE is sent as "0" and DELETE as "1" under the type key.
	 */
	public static enum Type {
		
		UPDATE(0), DELETE(1);
		
		private int intVal;
		
		private Type(int intVal) {
			this.intVal = intVal;
		}
		
		public int intValue() {
			return intVal;
		}
	}
	
	private Type type;
	private String name;
	private String tel;
	private int position;
	
	public EditFamiliarityNumberRequest(Type type, String name, String tel, int position) {
		this.type = type;
		this.name = name;
		this.tel = tel;
		this.position = position;
	}

	@Override
	public void prepareParams(Bundle params) {
		params.putString("commandtype", CommandType.EDIT_TEACHER_FAMILIARITYNUMBER.stringValue());
		params.putString("type", String.valueOf(type.intValue()));
		params.putString("name", name);
		params.putString("position", position+"");
		params.putString("tel", tel);
	}

}
