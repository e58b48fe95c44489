/*
 * Holds one roster contact. Gson fills it from the friends frame by way of the serialized names,
 * or fromCursor builds it from a local table row.
 */
package com.ralsarex.mobile72.yn.im.bean;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One roster entry of the "friends" frame: {"id","name","type","status","group_id","group_name",
 * "avatar_url"}; type is the user type (1 teacher, 3 parent), status 1 online / 0 offline.
 * contactType is not on the wire: it is the Ws.ContactTable column (1 friend, 2 class).
 */
public class Contact implements Serializable {

	private static final long serialVersionUID = 5032175853432095711L;

	private long id;

	private String name;

	private int type;

	private int status;

	@SerializedName("group_id")
	private long groupId;

	@SerializedName("group_name")
	private String groupName;

	@SerializedName("avatar_url")
	private String avatarUrl;

	/**
	 * Because it is transient, Gson neither reads nor writes it and Java serialization does not
	 * save it, so a deserialized Contact has contactType 0.
	 */
	private transient int contactType;

	/**
	 * The cursor must already be on a row, and every column must exist, contact_type included;
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
	 */
	public static Contact fromCursor(Cursor c) {
		Contact contact = new Contact();
		contact.id = c.getLong(c.getColumnIndexOrThrow("id"));
		contact.name = c.getString(c.getColumnIndexOrThrow("name"));
		contact.type = c.getInt(c.getColumnIndexOrThrow("type"));
		contact.status = c.getInt(c.getColumnIndexOrThrow("status"));
		contact.groupId = c.getLong(c.getColumnIndexOrThrow("group_id"));
		contact.groupName = c.getString(c.getColumnIndexOrThrow("group_name"));
		contact.avatarUrl = c.getString(c.getColumnIndexOrThrow("avatar_url"));
		contact.contactType = c.getInt(c.getColumnIndexOrThrow("contact_type"));
		return contact;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getContactType() {
		return contactType;
	}
}
