/*
 * Holds one contact within a contact group. It is built by the constructor, by Gson inside
 * ClazzWorkContactGroup, or from a CursorHelper row by fromCursorHelper, and it carries a
 * selection flag.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

/**
 * 
 * @ClassName: ClazzWorkContact
 * @Description: 发信通联系人列表子成员实体
 */

public class ClazzWorkContact extends BaseData{
	private static final long serialVersionUID = -5139694244929280830L;
	
	public long id;
	
	public long remoteId;
	
	public String name;
	
	public String head_image;
	
	public int role;
	
	public int type;
	
	private String num;
	
	/**
	 * Neither the constructor nor fromCursorHelper sets this, so it starts false unless Gson fills
	 * it from a matching isSelected key.
	 */
	public boolean isSelected;
	
	public ClazzWorkContact(){}

	public ClazzWorkContact(long id,long remoteId,String name,int role,int type,String head_image){
		this.id = id;
		this.remoteId = remoteId;
		this.name = name;
		this.role =role;
		this.type = type;
		this.head_image = head_image;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Reads the columns id, remote_id, name, head_image and type. role stays 0 and num stays null.
	 */
	public static ClazzWorkContact fromCursorHelper(CursorHelper helper){
		ClazzWorkContact contact = new ClazzWorkContact();
		contact.id = helper.getLong("id");
		contact.remoteId = helper.getLong("remote_id");
		contact.name=helper.getString("name");
		contact.head_image=helper.getString("head_image");
		contact.type=helper.getInt("type");
		return contact;
	}
	
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}
	
	
}
