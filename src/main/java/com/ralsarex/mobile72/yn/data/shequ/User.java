/*
 * Serializable user record with identity, profile, school and class fields, plus helpers that turn
 * users into text. toString and parserList build a readable bracketed listing, getName picks a
 * display name, and getType maps the numeric type to a role label that both detail-info methods
 * use.
 */
package com.ralsarex.mobile72.yn.data.shequ;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class User  implements Serializable {
	
	public static final int FmlNumTypeBase = 10;
	
	public long id;
	public String name;
	public long remote_id;
	public String profile_url;
	public int type;
	public String province_add;
	public String nickname;
	public String sex;
	public String school;
	public String classname;
	public List<Clazz> clazz;
	public String timestamp;
	public long groupId;
	public long accountId;
	public String tel;
	public int iscommon =  0;
	
	public boolean checked;
	
	@Override
	public String toString() {
		// Prints only id, name, type, remote id, province, nickname and profile URL; a null field
		// appears as the text null.
		return "{\n  id:"+ id + ",\n  name:"+name+",\n  type:"+type+
				",\n  remoteId:"+remote_id+",\n  provinceAdd:"+province_add+",\n  nickname:"+nickname+
				",\n  profileUrl:"+profile_url+",\n}";
	}
	
	/**
	 * A comma goes before every item except the first: after the opening "[\n" the buffer has
	 * length 2, so the check fails only on the first pass. A null list gives an empty string, and
	 * an empty list gives "[\n\n]".
	 */
	public static String parserList(List<User> user){
		if(user != null){
			StringBuffer sb = new StringBuffer();
			sb.append("[\n");
			for(User item : user){
				if(sb.length() > 2){
					sb.append(",");
				}
				sb.append(item.toString());
			}
			sb.append("\n]");
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Only 1, 2 and 3 map to a label; any other value, including 0, yields an empty string.
	 */
	public static String getType(int type) {
		String typeStr = "";
		switch (type) {
		case 1:
			typeStr = "教师";
			break;
		case 2:
			typeStr = "学生";
			break;
		case 3:
			typeStr = "家长";
			break;
		}

		return typeStr;
	}
	
	/**
	 * Prefers name, then nickname, and skips either one when it is empty or the literal text
	 * "null"; if both are skipped, the result is an empty string. A null user throws
	 * NullPointerException.
	 */
	public static String getName(User user) {
		String name = "";
		if (!TextUtils.isEmpty(user.name)&&!"null".equals(user.name)) {
			name = user.name;
		} else if (!TextUtils.isEmpty(user.nickname)&&!"null".equals(user.nickname)) {
			name = user.nickname;
		}
		return name;
	}
	
	public String getDetailInfo() {
		// String.valueOf turns a null sex into "null", and a null school is appended as "null"
		// too. An unknown type leaves an empty gap, so sex "M", type 9 and school "X" give "M  X".
		return new StringBuilder(String.valueOf(sex)).append(" ").append(getType(type))
				.append(" ").append(school).toString();
	}
	
	public String getDetailInfo2() {
		String str = null;
		// Only type 2 gets sex, school and class name; every other type returns just the role
		// label from getType, which is empty for any value except 1 and 3.
		if (type == 2) {
			str = new StringBuilder(String.valueOf(sex)).append(" ").append(school)
					.append(" ").append(classname).toString();
		} else {
			str = getType(type);
		}

		return str;
	}
}
