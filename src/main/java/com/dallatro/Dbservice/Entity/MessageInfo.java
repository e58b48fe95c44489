/*
 * Maps one interactive message to the t_msginteract table for ORMLite, with a generated id and the
 * columns named by the public constants. Every mapped field apart from the id goes through its
 * getter and setter because of useGetSet. MsgInteractControl inserts, lists and clears these rows.
 */
package com.dallatro.Dbservice.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_msginteract")
public class MessageInfo
{
	/**
	 * Assigned on insert; createIfNotExists uses it to decide whether a row already exists.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The time is kept as a string, so any sorting by it is textual.
	 */
	public static final String MSG_TIME = "msg_time";
	@DatabaseField(columnName = MSG_TIME, useGetSet = true)
	private String msgTime = "";
	
	public static final String DEVICE_ID = "device_id";
	@DatabaseField(columnName = DEVICE_ID, useGetSet = true)
	private String deviceId = "";

	public String getMsgTime()
	{
		return msgTime;
	}

	public void setMsgTime(String msgTime)
	{
		this.msgTime = msgTime;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public static final String USER_NICKNAME = "user_nickname";
	@DatabaseField(columnName = USER_NICKNAME, useGetSet = true)
	private String nickName = "";

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	/**
	 * The constant's value is mgs_type, and that string is the column name in the database, so
	 * changing it would break existing tables.
	 */
	public static final String MSG_TYPE = "mgs_type";
	@DatabaseField(columnName = MSG_TYPE, useGetSet = true)
	private int msgType = 0;// 消息类型

	public int getMsgType()
	{
		return msgType;
	}

	public void setMsgType(int msgType)
	{
		this.msgType = msgType;
	}

	public static final String MSG_CONTENT = "msg_content";
	@DatabaseField(columnName = MSG_CONTENT, useGetSet = true)
	private String msgContent = "";

	public String getMsgContent()
	{
		return msgContent;
	}

	public void setMsgContent(String msgContent)
	{
		this.msgContent = msgContent;
	}

	/**
	 * Stored as plain text next to the message, with an empty string as its default.
	 */
	public static final String MSG_AUDIO_TOKEN = "msg_audio_token";
	@DatabaseField(columnName = MSG_AUDIO_TOKEN, useGetSet = true)
	private String msgAudioToken = "";

	public String getMsgAudioToken()
	{
		return msgAudioToken;
	}

	public void setMsgAudioToken(String msgAudioToken)
	{
		this.msgAudioToken = msgAudioToken;
	}

	/**
	 * An int column that defaults to 0, separate from msgType.
	 */
	public static final String MSG_GET_TYPE = "msg_get_type";
	@DatabaseField(columnName = MSG_GET_TYPE, useGetSet = true)
	private int msgGetType = 0;

	public int getMsgGetType()
	{
		return msgGetType;
	}

	public void setMsgGetType(int msgGetType)
	{
		this.msgGetType = msgGetType;
	}

}
