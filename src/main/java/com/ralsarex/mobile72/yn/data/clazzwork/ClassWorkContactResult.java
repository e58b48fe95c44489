/*
 * Holds the contact list for one class, built from a server JSON object by fromJsonObject. The
 * nested contact groups are decoded by a shared Gson instance.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.BaseData;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ClassWorkContactResult
 * @Description: 联系人列表结果实体类
 */
public class ClassWorkContactResult extends BaseData {
	private static final long serialVersionUID = 4980503558799581800L;

	/**
	 * Shared by all instances. No naming policy is set, so Gson matches JSON keys to the Java
	 * field names of ClazzWorkContactGroup exactly as written.
	 */
	public static Gson gson = new GsonBuilder()
									.setDateFormat("yyyy-MM-dd HH:mm:ss")
									.create();
	
	/**
	* @Field: id
	* 班级Id
	* 
	*/
	public long id;
	
	/**
	* @Field: remoteId
	*  服务器班级ID
	* 
	*/
	public long remoteId;
	
	public String name;
	
	public String type;
	
	public String Token;
	
	public List<ClazzWorkContactGroup> contactlist;
	
	/**
	 * 保存从服务器获取到的信息
	 * @param loginResultJson
	 * @return
	 */
	public static ClassWorkContactResult fromJsonObject(JSONObject loginResultJson) throws JSONException{
		ClassWorkContactResult result = new ClassWorkContactResult();
		result.id = loginResultJson.optLong("id");
		result.remoteId = loginResultJson.optLong("remoteId");
		result.name = loginResultJson.optString("name");
		result.type = loginResultJson.optString("type");
		result.Token = loginResultJson.optString("token");
		// isNull is true both for a missing key and for JSON null, and in either case contactlist
		// stays null. Otherwise optString turns the array back into JSON text, and Gson parses
		// that text again.
		if(!loginResultJson.isNull("contactlist")){
			result.contactlist = gson.fromJson(loginResultJson.optString("contactlist"), new TypeToken<Collection<ClazzWorkContactGroup>>(){}.getType());
		}
		return result;
	}
}
