/*
 * Holds a user's id, name, type code and classes, parsed from server JSON by fromJsonObject. It
 * also carries a selection flag and has helpers that format users as text.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: User
 * @Description: 家校通用户实体
 */
public class User extends BaseData {
	private static final long serialVersionUID = 6364978339561786945L;
	
	/**
	* @Field: FmlNumTypeBase
	* 家长号基数
	* 
	*/
	public static final int FmlNumTypeBase = 10;

	/**
	* @Field: id
	* 用户id-->userId
	* 
	*/
	public long id;

	/**
	* @Field: name
	* 用户姓名
	* 
	*/
	public String name;
	
	/**
	* @Field: type
	* 保存类型
	* 
	*/
	public int type;

	/**
	* @Field: clazz
	* 班级
	* 
	*/
	public List<Clazz> clazz;
	
	private boolean isSelected;
	
	
	
	@Override
	public String toString() {
		return "{\n  id:" + id + ",\n  name:" + name	+ ",\n  type:" + type	+ ",\n}";
	}
	
	/**
	 * Joins the toString output of each user inside brackets, with a comma before every item after
	 * the first. For two users this gives an opening bracket and newline, the first user, a comma,
	 * the second user, then a newline and closing bracket. An empty list gives only the brackets
	 * and newlines, and null gives an empty string.
	 */
	public static String parserList(List<User> users){
		if(users!=null){
			StringBuffer sb=new StringBuffer("[\n");
			for(User item:users){
				// The buffer is longer than its two-character start only after an item has been
				// added, which is how the first item is told apart from the rest.
				if(sb.length()>"[\n".length()){
					sb.append(",");
				}
				sb.append(item.toString());
			}
			sb.append("\n]");
			return sb.toString();
		}else{
			return "";
		}
	}

	/**
	 * Returns a fixed label for type codes 1, 2 and 3, and an empty string for any other code.
	 */
	public static String getType(int type){
		String content="";
		switch (type) {
		case 1:
			content="老师";
			break;
		case 2:
			content="家长";
			break;
		case 3:
			content="自定义注册用户";
			break;
		default:
			break;
		}
		return content;
	}
	
	public boolean isOrdered(){
		return true;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 保存从服务器获取的信息
	 * @param userJson
	 * @return
	 * @throws JSONException
	 */
	public static User fromJsonObject(JSONObject userJson) throws JSONException{
		User user = new User();
		user.id = userJson.optLong("id");
		user.name = userJson.optString("name");
		user.type = userJson.optInt("type");
		// Each classes entry is expected to wrap its class data under a clazz key. For example,
		// [{"clazz":{"id":1,"name":"A"}}] yields one Clazz with id 1. Without a classes value the
		// list is empty rather than null.
		if(!userJson.isNull("classes")){
			JSONArray clazzJsonArr = userJson.optJSONArray("classes");
			int clazzNum = clazzJsonArr.length();
			ArrayList<Clazz> clazzs = new ArrayList<Clazz>(clazzNum);
			for(int i=0;i<clazzNum;i++){
				JSONObject clazzJson = clazzJsonArr.optJSONObject(i).optJSONObject("clazz");
				clazzs.add(Clazz.fromJsonObject(clazzJson));
			}
			user.clazz = clazzs;
		}else{
			user.clazz = new ArrayList<Clazz>(0);
		}
		return user;
	}
}
