/*
 * Maps one queued server message to the t_servermsg table for ORMLite, using a generated id and
 * the columns named by the constants. ServerMsgControl adds these rows, lists them and deletes
 * them one at a time.
 */
package com.dallatro.Dbservice.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_servermsg")
public class ServerMsgQueen
{
	/**
	 * ServerMsgControl.delete finds rows by this generated id, so only objects that were loaded
	 * from the table or already inserted can be removed.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	public static final String DEVICE_ID = "device_id";
	@DatabaseField(columnName = DEVICE_ID, useGetSet = true)
	private String deviceId = "";

	public static final String DEVICE_CODE = "device_code";
	@DatabaseField(columnName = DEVICE_CODE, useGetSet = true)
	private String deviceCode = "";
	public String getDeviceCode()
	{
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode)
	{
		this.deviceCode = deviceCode;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public static final String USER_TELNUM = "user_telnum";
	@DatabaseField(columnName = USER_TELNUM, useGetSet = true)
	private String userTelNum = "";

	public String getUserTelNum()
	{
		return userTelNum;
	}

	public void setUserTelNum(String userTelNum)
	{
		this.userTelNum = userTelNum;
	}

	/**
	 * Unlike MessageInfo, the message type here is stored as a string, in the msg_type column.
	 */
	public static final String MSG_TYPE = "msg_type";
	@DatabaseField(columnName = MSG_TYPE, useGetSet = true)
	private String msgType = "";// 消息类型

	public String getMsgType()
	{
		return msgType;
	}

	public void setMsgType(String msgType)
	{
		this.msgType = msgType;
	}

}
