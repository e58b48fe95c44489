/*
 * Maps one child device to the t_children table for ORMLite. The public string constants are the
 * column names, and every column except the id is read and written through its getter and setter
 * because of useGetSet. ChildrenDeviceControl stores these objects and sends deviceCode,
 * deviceName, deviceHeadId and deviceId to the server.
 */
package com.dallatro.Dbservice.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//设备信息
@DatabaseTable(tableName = "t_children")
public class ChildrenDeviceInfo
{
	/**
	 * Assigned by the database on insert; ChildrenDeviceControl's update and ORMLite's
	 * createIfNotExists both rely on it to find the row.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The constants double as column names, so changing a value changes the schema that existing
	 * databases have.
	 */
	public static final String DEVICE_ID = "device_id";
	/**
	 * useGetSet makes ORMLite go through getDeviceId and setDeviceId, so logic added there also
	 * runs on load and save.
	 */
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

	public static final String DEVICE_NAME = "device_name";
	@DatabaseField(columnName = DEVICE_NAME, useGetSet = true)
	private String deviceName = "";

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	/**
	 * Stored locally only; the server upload leaves it out.
	 */
	public static final String DEVICERELATION_NAME = "devicerelation_name";
	@DatabaseField(columnName = DEVICERELATION_NAME, useGetSet = true)
	private String deviceRelationName = "";

	public String getDeviceRelationName()
	{
		return deviceRelationName;
	}

	public void setDeviceRelationName(String deviceRelationName)
	{
		this.deviceRelationName = deviceRelationName;
	}

	
	/**
	 * Uploaded to the server under the _headLocID key.
	 */
	public static final String DEVICE_HEAD_ID = "device_head_id";
	@DatabaseField(columnName = DEVICE_HEAD_ID, useGetSet = true)
	private String deviceHeadId = "";//头像加载id
	
	public String getDeviceHeadId()
	{
		return deviceHeadId;
	}

	public void setDeviceHeadId(String deviceHeadId)
	{
		this.deviceHeadId = deviceHeadId;
	}
	
	/**
	 * The two message counters start at 0 and are never sent to the server.
	 */
	public static final String DEVICE_SYSMSG_NUM = "device_sysmsg_num";
	@DatabaseField(columnName = DEVICE_SYSMSG_NUM, useGetSet = true)
	private int deviceSysMsgNum = 0;//系统消息数量
	
	public int getDeviceSysMsgNum()
	{
		return deviceSysMsgNum;
	}

	public void setDeviceSysMsgNum(int deviceSysMsgNum)
	{
		this.deviceSysMsgNum = deviceSysMsgNum;
	}
	
	
	public static final String DEVICE_CHATMSG_NUM = "device_chatmsg_num";
	@DatabaseField(columnName = DEVICE_CHATMSG_NUM, useGetSet = true)
	private int deviceChatMsgNum = 0;//互动消息数量
	
	public int getDeviceChatMsgNum()
	{
		return deviceChatMsgNum;
	}

	public void setDeviceChatMsgNum(int deviceChatMsgNum)
	{
		this.deviceChatMsgNum = deviceChatMsgNum;
	}
}
