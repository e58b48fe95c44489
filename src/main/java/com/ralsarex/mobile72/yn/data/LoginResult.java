/*
 * Builds the session data from a login reply: an access token and its lifetime, the user's
 * identity and class, contact details, three numeric switches and a list of ParentClass entries
 * from "parentclazz". Only "access_token" and "parentclazz" are required, and every other key
 * falls back to a fixed default when absent. After parsing, the getters and setters expose and
 * replace each field.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆结果实体
 *
 */
public class LoginResult extends BaseData {

	private static final long serialVersionUID = 8742746456674094170L;
	
	private String name;
	private long id;
	private String accessToken;
	private long tokenLifeTime;
	private String className;
	private long classId;
	private int type;
	private String cityName;
	private String tel;
	private String school;
	private String grade;
	/**
	 * These numeric switches are read from the reply; when their keys are absent they default to
	 * 0, 3 and 1 respectively.
	 */
	private int is_open_secure;
	private int is_open_phone;
	private int is_need_dentify;
	
	
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	/**
	 * Stays null until fromJsonObject fills it.
	 */
	private List<ParentClass> parentClassList;
	
	/**
	 * Each optional key is read inside its own try block, so one bad value never stops the others
	 * from being read. A missing "access_token" throws JSONException before anything else is read.
	 */
	public static LoginResult fromJsonObject(JSONObject obj) throws JSONException {
		LoginResult result = new LoginResult();
		result.accessToken = obj.getString("access_token");
		// A missing or non-numeric "expires_in" leaves a lifetime of 0.
		try {
			result.tokenLifeTime = obj.getLong("expires_in");
		} catch (Exception e) {
			result.tokenLifeTime = 0;
		}
		try {
			result.id = obj.getLong("id");
		} catch (Exception e) {
			result.id = 0;
		}
		try {
			result.name = obj.getString("name");
		} catch (Exception e) {
			result.name = "";
		}
		// When "type" is absent the type defaults to 3, not 0.
		try {
			result.type = obj.getInt("type");
		} catch (Exception e) {
			result.type = 3;
		}
		try {
			result.className = obj.getString("clazzname");
		} catch (Exception e) {
			result.className = "";
		}
		try {
			result.classId = obj.getLong("classid");
		} catch (Exception e) {
			result.classId = 0;
		}
		try {
			result.cityName = obj.getString("cityname");
		} catch (Exception e) {
			result.cityName = "";
		}
		try {
			result.tel = obj.getString("tel");
		} catch (Exception e) {
			result.tel = "";
		}
		try {
			result.grade = obj.getString("grade");
		} catch (Exception e) {
			result.grade = "";
		}
		try {
			result.school = obj.getString("school");
		} catch (Exception e) {
			result.school = "";
		}
		try {
			result.is_open_secure = obj.getInt("is_open_secure");
		} catch (Exception e) {
			result.is_open_secure = 0;
		}
		// Defaults differ per switch: 0 for "is_open_secure" above, 3 here and 1 for
		// "is_need_dentify" below.
		try {
			result.is_open_phone = obj.getInt("is_open_phone");
		} catch (Exception e) {
			result.is_open_phone = 3;
		}
		try {
			result.is_need_dentify = obj.getInt("is_need_dentify");
		} catch (Exception e) {
			result.is_need_dentify = 1;
		}
		// This read is outside any try block, so a missing "parentclazz" ends the parse with
		// JSONException after all the optional fields have been set.
		JSONArray jsonArray = obj.getJSONArray("parentclazz");
		if(jsonArray == null){
			return result;
		}else{
			// Each element becomes a ParentClass in array order. An empty array gives an empty
			// list rather than null.
			final int size = jsonArray.length();
			List<ParentClass> classList = new ArrayList<ParentClass>(size);
			for (int i = 0; i < size; i++) {
				classList.add(ParentClass.fromJsonObject(jsonArray.getJSONObject(i)));
	        }
			result.parentClassList = classList;
		
		return result;
		}
	}
	
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public long getTokenLifeTime() {
		return tokenLifeTime;
	}
	public void setTokenLifeTime(long tokenLifeTime) {
		this.tokenLifeTime = tokenLifeTime;
	}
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public long getClassId() {
		return classId;
	}
	public void setClassId(long classId) {
		this.classId = classId;
	}
	public List<ParentClass> getParentClassList() {
		return parentClassList;
	}
	public void setParentClassList(List<ParentClass> parentClassList) {
		this.parentClassList = parentClassList;
	}
	public int getIs_open_secure() {
		return is_open_secure;
	}
	public void setIs_open_secure(int is_open_secure) {
		this.is_open_secure = is_open_secure;
	}
	public int getIs_open_phone() {
		return is_open_phone;
	}
	public void setIs_open_phone(int is_open_phone) {
		this.is_open_phone = is_open_phone;
	}
	public int getIs_need_dentify() {
		return is_need_dentify;
	}
	public void setIs_need_dentify(int is_need_dentify) {
		this.is_need_dentify = is_need_dentify;
	}
	
	
}
