/*
 * Holds a login reply, made of a token and an optional user, parsed from server JSON by
 * fromJsonObject.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: LoginResult
 * @Description: 登录结果实体类
 */
public class LoginResult extends BaseData {
	private static final long serialVersionUID = 4980503558799581800L;

	/**
	* @Field: token
	* 用来保存token
	* 
	*/
	public String token;
	
	/**
	* @Field: shequUser
	* 用来保存user
	* 
	*/
	public User shequUser;
	
	/**
	 * 保存从服务器获取到的信息
	 * @param loginResultJson
	 * @return
	 * @throws JSONException
	 */
	public static LoginResult fromJsonObject(JSONObject loginResultJson) throws JSONException{
		LoginResult result = new LoginResult();
		// optString yields an empty string, not null, when the token key is absent.
		result.token = loginResultJson.optString("token");
		// shequUser stays null when the user key is missing or JSON null. Otherwise
		// User.fromJsonObject parses it.
		if(!loginResultJson.isNull("user")){
			result.shequUser = User.fromJsonObject(loginResultJson.optJSONObject("user"));
		}
		return result;
	}
}
