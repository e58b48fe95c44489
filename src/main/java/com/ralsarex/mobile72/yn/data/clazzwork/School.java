/*
 * Holds one school's ids, name, location strings and type code, filled from server JSON by
 * fromJsonObject.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: School
 * @Description: 学校实体信息
 */
public class School extends BaseData {
	private static final long serialVersionUID = -5349995900705508786L;

	public long id;

	public long remoteId;

	public String name;

	public String province;

	public String city;

	public String country;
	
	/**
	* @Field: type
	* 1、小学；2、中学；3、十二年一贯制学校
	* 
	*/
	public int type;
	
	/**
	 * Every field is read with an opt method, so a missing key gives 0 for a number or an empty
	 * string for a text instead of an exception.
	 */
	public static School fromJsonObject(JSONObject schoolJson) throws JSONException{
		School school = new School();
		school.id = schoolJson.optLong("id");
		school.remoteId = schoolJson.optLong("remoteId");
		school.name = schoolJson.optString("name");
		school.province = schoolJson.optString("province");
		school.city = schoolJson.optString("city");
		school.country = schoolJson.optString("country");
		school.type = schoolJson.optInt("type");
		return school;
	}
}
