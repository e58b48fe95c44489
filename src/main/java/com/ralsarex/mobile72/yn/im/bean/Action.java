/*
 * Defines the keys and values that name an action in an outgoing message: login, heartbeat, send,
 * group create/quit and contact fetch.
 */
package com.ralsarex.mobile72.yn.im.bean;

public class Action extends MessageOut {
	// 事件类型
	public static final String KEY_ACTION = "action";
	// 事件值
	// “保持在线”指令
	public static final String VALUE_HB = "hb";
	// 登录操作
	public static final String VALUE_LOGIN = "login";
	// 消息发送
	public static final String VALUE_SEND = "send";
	// 创建群组
	public static final String VALUE_CREATE_GROUP = "create_group";
	// 退出群组
	public static final String VALUE_EXIT_GROUP = "quit_group";
	// 获取联系人
	public static final String VALUE_GET_CONTACT = "roster";
}
