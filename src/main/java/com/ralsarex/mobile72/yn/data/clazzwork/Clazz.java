/*
 * Holds one class's ids and name, with optional grade and school data, filled from JSON by
 * fromJsonObject.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Clazz
 * @Description: 家校通班级实体类
 */
public class Clazz extends BaseData {

	private static final long serialVersionUID = -280837177776838431L;

	public long id;

	public long remoteId;

	public String name;
	
	/**
	 * 所属年级信息
	 */
	public String gradeName;

	/**
	 * 所属学校信息
	 */
	public School school;
	
	/**
	 * Reads only id, remoteId and name, using 0 or an empty string for missing keys. gradeName and
	 * school stay null.
	 */
	public static Clazz fromJsonObject(JSONObject clazzJson) throws JSONException{
		Clazz clazz = new Clazz();
		clazz.id = clazzJson.optLong("id");
		clazz.remoteId = clazzJson.optLong("remoteId");
		clazz.name = clazzJson.optString("name");
		return clazz;
	}

}
