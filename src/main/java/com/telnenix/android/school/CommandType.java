package com.telnenix.android.school;

/**
 * Each constant carries the method name sent to the server, and stringValue returns it unchanged.
 * Renaming a constant leaves requests alone, but editing its string changes what is sent. Several
 * strings differ from their constant names, so match on the string, not the name.
 */
public enum CommandType {
	//用户登录
	LOGIN("login"),
	//显示用户信息 + 获取用户信息
	SHOW_USER("getuserinfo"),
	//用户更新版本号判断
	UPDATE("uploadversion"),
	//获取联系人列表
	CONTACTS("getgroupinfo"),
	//发送短信
	SMS_SEND("sendmsg"),
	//获取验证码
	GET_DENTIFY("getdentify"),
	//收件箱
	SMS_INBOX("receive_box"),
	SMS_OUTBOX("send_box"),
	
	//收藏箱
	SMS_FAVBOX("fav_box"),
	SMS_CREATE_FAV("fav_msg"),
	//取消收藏
	SMS_DESTORY_FAV("cancelfav_msg"),
	
	//找回密码
	FIND_PASSWORD("send_pwd"),
	//获取相册评论
	GET_ALBUM_COMMENT("getalbumcomment"),
	//添加相册评论
	ADD_ALBUM_COMMENT("addalbumcomment"),
	//获取讨论列表
	GET_DISCUSS_LIST("getdiscusslist"),
	//获取未读通知
	GET_UNREAD_NOTICE("getunreadnotice"),
	//获取未读信息的数量接口
	GET_SMS_COUNT("getnoticenum"),
	//获取讨论评论列表
	GET_DISCUSS_COMMENT_LIST("getdiscusscommentlist"),
	//获取讨论评论的详情
	GET_DISCUSS_COMMENT_DETAIL("getdiscussdetail"),
	//添加讨论评论
	ADD_DISCUSS_COMMENT_DETAIL("discusspic"),
	//发送照片。
	SENG_PHOTO("send_photo"),
	//上传附件
	SENG_ATTACH("uploadfile"),
	//获取班级动态
	CLASS_DYNAMIC("getclassdycamic"),
	
	//获取相册
	GET_ALBUMS("getalbums"),
	//获取相册内相片
	GET_ALBUM_DETAIL("getalbumsdetail"),
	//获取转发列表数据接口
	GET_DISCUS_REFORWARD_LIST("getdiscussreforwardlist"),
	//添加讨论
	ADD_DISCUSS("adddiscuss"),
	//添加讨论评论
	ADD_DISCUSS_COMM("adddiscusscomment"),
	//删除讨论
	DELETE_DISCUSS("deletediscuss"),
	//设置密码接口
	SET_PWD("setpwd"),
	//查询亲情号码
	QUERY_FAMILIARITY_NUMBER("query_familiarity_number"),
	//老师点对点拨号
	TEACHER_P2P_DIAL("teacher_p2p_dial"),
	//获取P2P拨号联系人
	GET_P2PDIAL_CONTACTS("getstudentinfo"),
	//编辑老师亲情号码
	EDIT_TEACHER_FAMILIARITYNUMBER("editteacherfamiliaritynumber"),
	
	//获取学校列表
	GET_SHCHOOLS("getschools"),
	//意见反馈
	FEEDBACK("feedback"),
	
	
	
	;

	private String command;

	private CommandType(String command) {
		this.command = command;
	}

	public String stringValue() {
		return command;
	}
}
