/*
 * Holds a contact group and its member contacts, filled either from server JSON by fromJsonObject
 * or from a CursorHelper row by fromCursorHelper. The JSON path fills the member list through a
 * shared Gson instance. The cursor path fills role, desc and type instead and leaves the member
 * list empty.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ClazzWorkContactGroup
 * @Description: 发信通联系人列表实体
 */

public class ClazzWorkContactGroup extends BaseData{
	private static final long serialVersionUID = 447950432504783651L;

	public static Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.create();
	
	public long group_id;
	
	public int group_members_count;
	
	public String group_name;
	
	/**
	 * Starts empty, so both factories return a non-null list when no members are read.
	 */
	public List<ClazzWorkContact> group_members = new ArrayList<ClazzWorkContact>();
	
	public int role;
	
	public String desc;
	
	public int type;
	
	private boolean isSelected;
	
	public int classid;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public static ClazzWorkContactGroup fromJsonObject(JSONObject clazzWorkContactGroupJson) throws JSONException{
		ClazzWorkContactGroup clazzWorkContactGroup = new ClazzWorkContactGroup();
		clazzWorkContactGroup.group_id = clazzWorkContactGroupJson.optLong("group_id");
		clazzWorkContactGroup.group_members_count = clazzWorkContactGroupJson.optInt("group_members_count");
		clazzWorkContactGroup.group_name = clazzWorkContactGroupJson.optString("group_name");
		// Members are decoded only when the key holds a non-null value. optString turns the array
		// back into JSON text, and Gson parses it into ClazzWorkContact objects by matching keys
		// to their field names.
		if(!clazzWorkContactGroupJson.isNull("group_members")){
			clazzWorkContactGroup.group_members= gson.fromJson(clazzWorkContactGroupJson.optString("group_members"), new TypeToken<Collection<ClazzWorkContact>>() {}.getType());
		}
		return clazzWorkContactGroup;
	}
	/**
	 * Maps column id to group_id, name to group_name and member_count to group_members_count.
	 * classid is not read.
	 */
	public static ClazzWorkContactGroup fromCursorHelper(CursorHelper helper){
		ClazzWorkContactGroup classContactGroup = new ClazzWorkContactGroup();
		classContactGroup.group_id = helper.getLong("id");
		classContactGroup.role=helper.getInt("role");
		classContactGroup.desc=helper.getString("desc");
		classContactGroup.group_name=helper.getString("name");
		classContactGroup.group_members_count=helper.getInt("member_count");
		classContactGroup.type=helper.getInt("type");
		return classContactGroup;
	}
	
}
