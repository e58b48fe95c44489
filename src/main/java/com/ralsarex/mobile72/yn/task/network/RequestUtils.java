/*
 * Static factory methods that turn app values into Android Bundles of string keys and string
 * values for server requests, one method per request kind. Each method starts a new Bundle,
 * converts numbers with String.valueOf and puts them under the key names the server request uses,
 * so no state is shared between calls. The many message box methods only pick a query_type code
 * and delegate to createParams. SendSmsBuilder collects the fields of an outgoing message through
 * chained setters and writes them out in build(). The resulting Bundles have the shape that the
 * task classes in this package take in their constructors.
 */
package com.ralsarex.mobile72.yn.task.network;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.data.Sms;
import com.telnenix.android.school.DESPlus72;
import com.ralsarex.mobile72.yn.utils.Utilities;

public class RequestUtils {
	/**
	 * The password is hashed with Utilities.md5 before it is stored, and classId becomes a decimal
	 * string. The other arguments go in unchanged, so a null argument is stored as a null value
	 * under its key.
	 */
	public static Bundle createLoginParams(String username, String passwd, long classId, String model, String system, String PhoneIMEI, String loginKey) {
		Bundle ret = new Bundle();
		ret.putString("username", username);
		// Only the hash enters the Bundle; the raw passwd is not put under any key.
		ret.putString("password", Utilities.md5(passwd));
		ret.putString("classid", String.valueOf(classId));
		ret.putString("login_imei", PhoneIMEI);
		ret.putString("login_key", loginKey);
		ret.putString("phone_model", model);
		ret.putString("phone_system", system);

		return ret;
	}

	/**
	 * 班级空间
	 */
	public static Bundle createLoginClazzWorkParams(String userid) {
		Bundle ret = new Bundle();
		ret.putString("userid", userid);
		return ret;
	}

	public static Bundle createGetGroupParams(String userid, String grouptype, String groupid) {
		Bundle ret = new Bundle();
		ret.putString("userid", userid);
		ret.putString("type", grouptype);
		ret.putString("groupid", groupid);
		// The province value is fixed and does not depend on any argument.
		ret.putString("province", "云南");
		return ret;
	}

	/**
	 * Takes no arguments, so each call yields an equal Bundle with type "2" and grouptype "1".
	 */
	public static Bundle createGetTeacherClassParams() {
		Bundle ret = new Bundle();
		ret.putString("type", String.valueOf(2));
		ret.putString("grouptype", String.valueOf(1));
		return ret;
	}

	public static Bundle createGetSmsContactParams(int type, int groupType, long groupId, String parentid) {
		Bundle ret = new Bundle();
		ret.putString("type", String.valueOf(type));
		ret.putString("grouptype", String.valueOf(groupType));
		ret.putString("groupid", String.valueOf(groupId));
		// A null or empty parentid both become "", so the parentid key is present in every result.
		ret.putString("parentid", TextUtils.isEmpty(parentid) ? "" : parentid);
		return ret;
	}

	/**
	 * Shared builder behind the message box methods: querytype selects the box, and the page size
	 * and msgId are stored as decimal strings beside the month.
	 */
	public static Bundle createParams(int querytype, String month, int pageSize, long msgId, String keyString) {
		Bundle ret = new Bundle();
		ret.putString("query_type", String.valueOf(querytype));
		ret.putString("month", month);
		ret.putString("page_size", String.valueOf(pageSize));
		ret.putString("msgid", String.valueOf(msgId));
		// Normalising null to "" keeps the keystring key present with a string value; an empty
		// string passes through unchanged.
		if (keyString == null) {
			keyString = "";
		}
		// Logs the query type at info level on each call, including calls made through the box
		// wrappers below.
		Log.i("*****************************************querytype***", String.valueOf(querytype));
		ret.putString("keystring", keyString);
		return ret;
	}

	/**
	 * The inbox wrappers fix page_size at 25 and map to query_type 1 to 7 in declaration order.
	 * For example, createHSGradeInboxParams("m", 0, null) gives query_type "5", page_size "25",
	 * msgid "0" and keystring "".
	 */
	public static Bundle createJSInboxParams(String month, long msgId, String keyString) {
		return createParams(1, month, 25, msgId, keyString);
	}

	public static Bundle createHSInboxParams(String month, long msgId, String keyString) {
		return createParams(2, month, 25, msgId, keyString);
	}

	public static Bundle createHSNoticeInboxParams(String month, long msgId, String keyString) {
		return createParams(3, month, 25, msgId, keyString);
	}

	public static Bundle createHSCommentInboxParams(String month, long msgId, String keyString) {
		return createParams(4, month, 25, msgId, keyString);
	}

	public static Bundle createHSGradeInboxParams(String month, long msgId, String keyString) {
		return createParams(5, month, 25, msgId, keyString);
	}

	public static Bundle createHSHomeWrokInboxParams(String month, long msgId, String keyString) {
		return createParams(6, month, 25, msgId, keyString);
	}

	public static Bundle createPingAnInboxParams(String month, long msgId, String keyString) {
		return createParams(7, month, 25, msgId, keyString);
	}

	/**
	 * The outbox wrappers reuse the inbox query_type codes 1 to 6, so createJSOutboxParams and
	 * createJSInboxParams build identical Bundles for the same arguments.
	 */
	public static Bundle createJSOutboxParams(String month, long msgId, String keyString) {
		return createParams(1, month, 25, msgId, keyString);
	}

	public static Bundle createHSOutboxParams(String month, long msgId, String keyString) {
		return createParams(2, month, 25, msgId, keyString);
	}

	public static Bundle createHSNoticeOutboxParams(String month, long msgId, String keyString) {
		return createParams(3, month, 25, msgId, keyString);
	}

	public static Bundle createHSCommentOutboxParams(String month, long msgId, String keyString) {
		return createParams(4, month, 25, msgId, keyString);
	}

	public static Bundle createHSGradeOutboxParams(String month, long msgId, String keyString) {
		return createParams(5, month, 25, msgId, keyString);
	}

	public static Bundle createHSHomeWrokOutboxParams(String month, long msgId, String keyString) {
		return createParams(6, month, 25, msgId, keyString);
	}

	/**
	 * The favourite box wrappers likewise reuse codes 1 and 2 and produce the same Bundles as the
	 * matching inbox wrappers.
	 */
	public static Bundle createJSFavboxParams(String month, long msgId, String keyString) {
		return createParams(1, month, 25, msgId, keyString);
	}

	public static Bundle createHSFavboxParams(String month, long msgId, String keyString) {
		return createParams(2, month, 25, msgId, keyString);
	}

	/**
	 * msgtype is always "11", and usertype is sent under the key type.
	 */
	public static Bundle createVCodeParams(String phoneNum, int usertype) {
		Bundle ret = new Bundle();
		ret.putString("username", phoneNum);
		ret.putString("msgtype", String.valueOf(11));
		ret.putString("type", String.valueOf(usertype));
		return ret;
	}

	/**
	 * Same as the two-argument overload, with the classid string added as given.
	 */
	public static Bundle createVCodeParams(String phoneNum, int usertype, String classid) {
		Bundle ret = new Bundle();
		ret.putString("username", phoneNum);
		ret.putString("msgtype", String.valueOf(11));
		ret.putString("type", String.valueOf(usertype));
		ret.putString("classid", classid);
		return ret;
	}

	/**
	 * The verification code is sent under the key dentify. newPassword is encrypted through
	 * SchoolApp.getInstance().encrypt; if that throws, the stack trace is printed and the Bundle
	 * is returned without a newpassword key, while the other keys remain.
	 */
	public static Bundle createResetPwdParams(String username, int userType, String verifyCode, String newPassword) {
		Bundle ret = new Bundle();
		ret.putString("username", username);
		ret.putString("usertype", String.valueOf(userType));
		ret.putString("dentify", verifyCode);
		try {
			ret.putString("newpassword", SchoolApp.getInstance().encrypt(newPassword));//加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds the same keys as createResetPwdParams, plus type. Because type is put after the try
	 * block, it is present even when encryption fails.
	 */
	public static Bundle createForgetPwdParams(String username, int userType, String verifyCode, String newPassword, int type) {
		Bundle ret = new Bundle();
		ret.putString("username", username);
		ret.putString("usertype", String.valueOf(userType));
		ret.putString("dentify", verifyCode);
		try {
			ret.putString("newpassword", SchoolApp.getInstance().encrypt(newPassword));//加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret.putString("type", String.valueOf(type));
		return ret;
	}

	public static Bundle createUpdatePwdParams(String oldPwd, String newPwd) {
		Bundle ret = new Bundle();
		ret.putString("original_pwd", oldPwd);
		ret.putString("new_pwd", newPwd);
		return ret;
	}

	/**
	 * Copies one Sms into the favourite request. Numeric ids are stringified, while sender,
	 * content and timestamp are stored exactly as the getters return them. A null sms throws
	 * NullPointerException at the first getter.
	 */
	public static Bundle createFavoriteSmsParams(Sms sms) {
		Bundle ret = new Bundle();
		ret.putString("msg_id", String.valueOf(sms.getId()));
		ret.putString("msg_type", String.valueOf(sms.getType()));
		ret.putString("send_id", String.valueOf(sms.getSenderId()));
		ret.putString("send_name", sms.getSender());
		ret.putString("send_content", sms.getContent());
		ret.putString("send_date", sms.getTimestamp());
		ret.putString("student_id", String.valueOf(sms.getStudentId()));

		// Logs the message type at info level each time a favourite Bundle is built.
		Log.i("*************msg_type****************", String.valueOf(sms.getType()));
		return ret;
	}

	public static Bundle createUnFavoriteSmsParams(long smsId) {
		Bundle ret = new Bundle();
		ret.putString("msg_id", String.valueOf(smsId));
		return ret;
	}

	/**
	 * The paging id goes under msgid and the class id under clazz_id, both as decimal strings.
	 */
	public static Bundle createGetDiscussListParams(long clazzId, long id, int pageSize) {
		Bundle ret = new Bundle();
		ret.putString("msgid", String.valueOf(id));
		ret.putString("page_size", String.valueOf(pageSize));
		ret.putString("clazz_id", String.valueOf(clazzId));
		return ret;
	}

	public static Bundle createGetAlbumsParams(long uid, int page) {
		Bundle ret = new Bundle();
		ret.putString("page", String.valueOf(page));
		ret.putString("uid", String.valueOf(uid));
		return ret;
	}

	public static Bundle createGetAlbumImagesParams(long uid, long aid, int page) {
		Bundle ret = new Bundle();
		ret.putString("aid", String.valueOf(aid));
		ret.putString("page", String.valueOf(page));
		ret.putString("uid", String.valueOf(uid));
		// pids is always sent as an empty string.
		ret.putString("pids", "");
		return ret;
	}

	public static Bundle createGetImageCommentsParams(long pid, long uid, int page) {
		Bundle ret = new Bundle();
		ret.putString("uid",String.valueOf(uid));
		ret.putString("photo_id", String.valueOf(pid));
		ret.putString("page", String.valueOf(page));
		return ret;
	}

	public static Bundle createAddImageCommentParams(long pid, String content, long uid) {
		Bundle ret = new Bundle();
		ret.putString("photo_id", String.valueOf(pid));
		ret.putString("content", content);
		ret.putString("uid",  String.valueOf(uid));
		return ret;
	}

	public static Bundle createGetDiscussDetailParams(long discussId) {
		Bundle ret = new Bundle();
		ret.putString("discuss_id", String.valueOf(discussId));
		return ret;
	}

	/**
	 * The discussion id goes under id and the second id under msgid. createGetDiscussPraises below
	 * builds exactly the same keys and values.
	 */
	public static Bundle createGetDiscussComments(long discussId, long id, int pageSize) {
		Bundle ret = new Bundle();
		ret.putString("id", String.valueOf(discussId));
		ret.putString("msgid", String.valueOf(id));
		ret.putString("page_size", String.valueOf(pageSize));
		return ret;
	}

	public static Bundle createGetDiscussPraises(long discussId, long id, int pageSize) {
		Bundle ret = new Bundle();
		ret.putString("id", String.valueOf(discussId));
		ret.putString("msgid", String.valueOf(id));
		ret.putString("page_size", String.valueOf(pageSize));
		return ret;
	}

	/**
	 * sendorigin is the fixed value "a01". The same value is set by the discuss write, image
	 * upload, praise and photo upload builders.
	 */
	public static Bundle createAddDiscussComment(long discussId, String content, String username, long clazz_id, int forwardflag, String userid) {
		Bundle ret = new Bundle();
		ret.putString("content", content);
		ret.putString("forwardflag", String.valueOf(forwardflag));
		ret.putString("discussid", String.valueOf(discussId));
		ret.putString("username", username);
		ret.putString("clazz_id", String.valueOf(clazz_id));
		ret.putString("sendorigin", "a01");
		ret.putString("createuserid", userid);
		return ret;
	}

	public static Bundle createWriteDiscussParams(String content, long clazzId, String picpath, long oid, String username, String userid) {
		Bundle ret = new Bundle();
		ret.putString("content", content);
		ret.putString("clazz_id", String.valueOf(clazzId));
		// A null picpath becomes "", so the key always carries a string.
		ret.putString("picpath", picpath == null ? "" : picpath);
		ret.putString("o_id", String.valueOf(oid));
		ret.putString("username", username);
		ret.putString("sendorigin", "a01");
		ret.putString("createuserid", userid);
		return ret;
	}

	public static Bundle createUploadDiscussImageParams(String filePath, long clazzId) {
		Bundle ret = new Bundle();
		ret.putString("fileupload", filePath);
		ret.putString("clazz_id", String.valueOf(clazzId));
		ret.putString("sendorigin", "a01");
		return ret;
	}

	/**
	 * These keys begin with capitals (User_id, Clazz_id), unlike the lowercase keys elsewhere. The
	 * detail request uses News_id while this list uses news_id, so changing the case changes the
	 * key that is sent.
	 */
	public static Bundle createGetSchoolNewsParams(long userId, long clazzId, long newsId, int pageSize) {
		Bundle ret = new Bundle();
		ret.putString("User_id", String.valueOf(userId));
		ret.putString("Clazz_id", String.valueOf(clazzId));
		ret.putString("news_id", String.valueOf(newsId));
		ret.putString("page_size", String.valueOf(pageSize));
		return ret;
	}

	public static Bundle createGetSchoolNewsDetailParams(long userId, long newsId) {
		Bundle ret = new Bundle();
		ret.putString("User_id", String.valueOf(userId));
		ret.putString("News_id", String.valueOf(newsId));
		return ret;
	}

	public static Bundle createAddAlbumParams(String albumName, long clazzId, String username) {
		Bundle ret = new Bundle();
		ret.putString("username", username);
		ret.putString("clazz_id", String.valueOf(clazzId));
		ret.putString("album_name", albumName);
		return ret;
	}

	public static Bundle createGetClassWorkContact(String userid, String name, String type, int grouptype, int groupid) {
		Bundle ret = new Bundle();
		// The userid argument is sent under the key remoteId.
		ret.putString("remoteId", userid);
		ret.putString("name", name);
		ret.putString("type", type);
		ret.putString("grouptype", "0");
		ret.putString("groupid", "0");
		return ret;
	}

	public static Bundle createPostClassWorkContact(String xxtuserinfo) {
		Bundle ret = new Bundle();
		ret.putString("xxtuserinfo", xxtuserinfo);
		return ret;
	}

	public static Bundle createCheckUpdateParams(String clientinfo) {
		Bundle ret = new Bundle();
		ret.putString("clientinfo", clientinfo);
		return ret;
	}

	/**
	 * 获取手机时间
	 *
	 * @param userid
	 * @return
	 */
	public static Bundle createGetPhoneTimeParams(String userid) {
		Bundle ret = new Bundle();
		ret.putString("userid", userid);
		return ret;
	}

	public static Bundle createGetSchoolTimeTableParams(long classId, String date) {
		Bundle ret = new Bundle();
		ret.putString("clazz_id", String.valueOf(classId));
		ret.putString("date", date);
		return ret;
	}

	/**
	 * 获取网盘文件列表
	 *
	 * @return
	 */
	public static Bundle createGetNetDiskListParams(String folderId, String fileId) {
		Bundle ret = new Bundle();
		ret.putString("folder_id", folderId);
		ret.putString("file_id", fileId);
		return ret;
	}

	/**
	 * 获取资源列表
	 *
	 * @return
	 */
	public static Bundle createGetResourcesListParams(int type_id, String subject_id, int tag, String key_string, int page_size, String grade_id, String version, long last_id) {
		Bundle ret = new Bundle();
		ret.putString("type_id", String.valueOf(type_id));// 资源类型列表的type_id
		ret.putString("subject_id", subject_id);// 学科分类编码
		ret.putString("tag", String.valueOf(tag));// 是否推荐
		ret.putString("keystring", key_string);// 查询关键字
		ret.putString("page_size", String.valueOf(page_size));// 读取条数
		ret.putString("grade_id", grade_id);// 年级分类编码
		ret.putString("version", version);// 教材版本分类编码
		ret.putString("last_id", String.valueOf(last_id));// 当前页最后一条记录的res_id
		return ret;
	}

	public static Bundle createGetResourcesInfoParams(long res_id) {
		Bundle ret = new Bundle();
		ret.putString("res_id", String.valueOf(res_id));
		return ret;
	}

	/**
	 * Stores only the given path under the key pic.
	 */
	public static Bundle getUserInfo(String path) {
		Bundle ret = new Bundle();
		ret.putString("pic", path);
		return ret;
	}

	/**
	 * The file path is sent under fileupload, the same key that createUploadDiscussImageParams
	 * uses.
	 */
	public static Bundle createUploadAvatarParams(String filePath, String userid) {
		Bundle ret = new Bundle();
		ret.putString("fileupload", filePath);
		ret.putString("createuserid", userid);
		return ret;
	}

	/**
	 * 相册图片上传
	 *
	 * @param filePath
	 * @param albumId
	 * @param aid
	 * @param caption
	 * @param clazz_id
	 * @param username
	 * @return
	 */
	public static Bundle createUploadPhotoParams(String filePath, String albumId, String aid, String caption, String clazz_id, String username) {
		Bundle ret = new Bundle();
		ret.putString("pic", filePath);
		ret.putString("album_id", albumId);
		ret.putString("aid", aid);
		// A space is appended to the caption, so an empty caption becomes " ". A null caption
		// becomes "null " through string concatenation.
		ret.putString("caption", caption + " ");
		ret.putString("clazz_id", clazz_id);
		ret.putString("username", username);
		ret.putString("sendorigin", "a01");
		return ret;
	}

	/**
	 * pageNum is sent as page and pageSize as count.
	 */
	public static Bundle createGetShuoShuoListParams(long userId, int pageNum, int pageSize) {
		Bundle ret = new Bundle();
		ret.putString("user_id", String.valueOf(userId));
		ret.putString("page", String.valueOf(pageNum));
		ret.putString("count", String.valueOf(pageSize));
		return ret;
	}

	public static Bundle createAddShuoShuoParams(String content) {
		Bundle ret = new Bundle();
		// String.valueOf turns a null content into the four-character string "null" rather than a
		// null value.
		ret.putString("content", String.valueOf(content));
		return ret;
	}

	public static Bundle createGetShuoShuoComments(long shuoshuoId, int page) {
		Bundle ret = new Bundle();
		ret.putString("id", String.valueOf(shuoshuoId));
		ret.putString("page", String.valueOf(page));
		// appid is the fixed value "9002", also used by createAddShuoShuoAddComment.
		ret.putString("appid", String.valueOf(9002));
		return ret;
	}

	public static Bundle createAddShuoShuoAddComment(long uid, long shuoshuoId, String content) {
		Bundle ret = new Bundle();
		ret.putString("id", String.valueOf(shuoshuoId));
		ret.putString("content", content);
		ret.putString("uid", String.valueOf(uid));
		ret.putString("appid", String.valueOf(9002));
		return ret;
	}

	/**
	 * Returns an empty Bundle; createFamiliarityNumberParams below does the same.
	 */
	public static Bundle createQueryFamiliarityNumberParams() {
		Bundle ret = new Bundle();
		return ret;
	}

	/**
	 * The contact group type is sent as type and tel_name as tel.
	 */
	public static Bundle createTeacherp2pDialParams(int contactGroupType, String tel_name, long studentId) {
		Bundle ret = new Bundle();
		ret.putString("type", String.valueOf(contactGroupType));
		ret.putString("tel", tel_name);
		ret.putString("studentid", String.valueOf(studentId));
		return ret;
	}

	// groupid of -1 means no group filter
	public static Bundle createGetP2pDialGroupsParams(int nGroupType, long groupid) {
		Bundle ret = new Bundle();
		ret.putString("grouptype", String.valueOf(nGroupType));
		// Only exactly -1 drops the key; other negative values are sent as they are. For example,
		// groupid 5 adds groupid "5", while -1 leaves only grouptype.
		if (groupid != -1) {
			ret.putString("groupid", String.valueOf(groupid));
		}
		return ret;
	}

	public static Bundle createFamiliarityNumberParams() {
		Bundle ret = new Bundle();
		return ret;
	}

	/**
	 * @param type
	 * @param name
	 *            收藏编辑名称
	 * @param tel_num
	 *            收藏编辑手机
	 * @param position
	 *            要修改的收藏位置
	 * @return
	 */
	public static Bundle createEditFamiliarityNumberParams(int type, String name, String tel_num, int position) {
		Bundle ret = new Bundle();
		ret.putString("type", String.valueOf(type));
		ret.putString("name", name);
		ret.putString("tel", tel_num);
		ret.putString("position", String.valueOf(position));
		return ret;
	}

	/**
	 * 上传文件（办公）
	 *
	 * @param filePath
	 * @param contentType
	 * @return
	 */
	public static Bundle createUploadAttachmentParams(String filePath, String contentType) {
		Bundle ret = new Bundle();
		ret.putString("file", filePath);
		ret.putString("contentType", contentType);
		return ret;
	}

	/**
	 * 获取可选岗位（办公）
	 *
	 * @param tel
	 * @return
	 */
	public static Bundle createGetpositionsParams(String tel) {
		Bundle ret = new Bundle();
		try {
		  // The phone number is encrypted with DESPlus72 under a fixed key string, and the result
		  // is sent as sig.
		  DESPlus72 des = new DESPlus72("DES_KEY_PLACEHOLDER");
		  tel = des.encrypt(tel);
		} catch (Exception e) {
		}
		ret.putString("sig", tel);
		return ret;
	}

	/**
	 * 获取学校专属应用
	 * @return
	 */
	public static Bundle createGetSpecialAppListParams(){
		Bundle ret = new Bundle();
		// Both values are fixed and the method takes no arguments.
		ret.putString("province", "YN");
		ret.putString("advice", "A");
		return ret;
	}
	
	/**
	 * 获取抽奖码
	 * @param login_imei
	 * @param typeid
	 * @param time
	 * @param userid
	 * @return
	 */
	public static Bundle createGetLotteryParams(String login_imei, String typeid, String time,
			String userid, String lottery_type) {
		Bundle ret = new Bundle();
		ret.putString("login_imei", login_imei);
		// The typeid argument is sent under the key phone_model.
		ret.putString("phone_model", typeid);
		ret.putString("lottery_time", time);
		ret.putString("userid", userid);
		ret.putString("lottery_type", lottery_type);
		return ret;
	}
	
	/**
	 * 我的抽奖码
	 * @param time
	 * @param userid
	 * @return
	 */
	public static Bundle createGetMyLotteryParams(String time,
			String userid) {
		Bundle ret = new Bundle();
		ret.putString("lottery_time", time);
		ret.putString("userid", userid);
		return ret;
	}	
	
	public static Bundle createAddDiscussPraise(long discussId,
			String username, long classId, String userid) {
		Bundle ret = new Bundle();
		ret.putString("id", String.valueOf(discussId));
		ret.putString("username", username);
		ret.putString("userid", userid);
		ret.putString("clazz_id", String.valueOf(classId));
		ret.putString("sendorigin", "a01");
		return ret;
	}
	
	public static Bundle createAddPraiseTeacherPraise(String parentid,
			String teacherid) {
		Bundle ret = new Bundle();
		// String.valueOf turns a null parentid into "null", while a null teacherid stays a null
		// value.
		ret.putString("parentid", String.valueOf(parentid));
		ret.putString("teacherid", teacherid);
		return ret;
	}

	/**
	 * 通讯录排序
	 * @return
	 */
	public static Bundle orderPhoneBooksParams(long userid, int usertype, long classid, String dentify, String timeStamp) {
		// dentify and timestamp are stored as given; the ids and user type are stringified.
		Bundle ret = new Bundle();
		ret.putString("userid", String.valueOf(userid));
		ret.putString("usertype", String.valueOf(usertype));
		ret.putString("classid", String.valueOf(classid));
		ret.putString("dentify", dentify);
		ret.putString("timestamp", timeStamp);
		return ret;
	}

	/**
	 * Same as the five-argument overload, plus the two show flags as decimal strings.
	 */
	public static Bundle orderPhoneBooksParams(long userid, int usertype, long classid, String dentify, int show_flag_school, int show_flag_class, String timeStamp) {
		Bundle ret = new Bundle();
		ret.putString("userid", String.valueOf(userid));
		ret.putString("usertype", String.valueOf(usertype));
		ret.putString("classid", String.valueOf(classid));
		ret.putString("dentify", dentify);
		ret.putString("show_flag_school", String.valueOf(show_flag_school));
		ret.putString("show_flag_class", String.valueOf(show_flag_class));
		ret.putString("timestamp", timeStamp);
		return ret;
	}
	/**
	 * 安全开通
	 * @return
	 */
	public static Bundle openSafeParams(String userdn, String usertype, String deviceid, String devicesim, String dentify) {
		Bundle ret = new Bundle();
		ret.putString("userdn", userdn);
		ret.putString("usertype", usertype);
		ret.putString("deviceid", deviceid);
		ret.putString("devicesim", devicesim);
		ret.putString("dentify", dentify);
		return ret;
	}

	/**
	 * Parameters map to userid, studentname and time unchanged.
	 */
	public static Bundle getCardRecordParams(String user_Id, String student_Name,
			String times) {
		Bundle ret = new Bundle();
		ret.putString("userid", user_Id);
		ret.putString("studentname", student_Name);
		ret.putString("time", times);
		return ret;
	}
	/**
	 * 动态口令
	 * @param uid
	 * @param VCode
	 * @param token
	 * @return
	 */
	public static Bundle dentifyLoginParams(String uid,String VCode,String token) {
		Bundle ret = new Bundle();
		// The uid argument is sent under username and the code under dentify.
		ret.putString("username", uid);
		ret.putString("dentify", VCode);
		ret.putString("token", token);
		return ret;
	}
	/**
	 * 意见反馈
	 * @param userid
	 * @param content
	 * @return
	 */
	public static Bundle feedBackParams(String userid,String content) {
		Bundle ret = new Bundle();
		ret.putString("userid", userid);
		ret.putString("content", content);
		return ret;
	}

	/**
	 * Fluent builder: each setter stores one field and returns this, so setters can be chained in
	 * any order and build() can be called more than once. Fields that are never set keep Java
	 * defaults: numbers become "0", receivers become "", and sendTime and content stay null.
	 */
	public static class SendSmsBuilder {
		private int smsType;
		private long senderId;
		private int sendMode;

		private String receiverIds;
		private String receivedClassIds;
		/**
		 * Stays 0 unless setReplyedSmsId is called, and build() then sends msgid "0".
		 */
		private long replyedSmsId;

		private String sendTime;
		private String content;

		public SendSmsBuilder setSmsType(int smsType) {
			this.smsType = smsType;
			return this;
		}

		public SendSmsBuilder setSenderId(long senderId) {
			this.senderId = senderId;
			return this;
		}

		public SendSmsBuilder setSendMode(int sendMode) {
			this.sendMode = sendMode;
			return this;
		}

		public SendSmsBuilder setReceiverIds(String receiverIds) {
			this.receiverIds = receiverIds;
			return this;
		}

		public SendSmsBuilder setReceivedClassIds(String receivedClassIds) {
			this.receivedClassIds = receivedClassIds;
			return this;
		}

		public SendSmsBuilder setReplyedSmsId(long replyedSmsId) {
			this.replyedSmsId = replyedSmsId;
			return this;
		}

		public SendSmsBuilder setSendTime(String sendTime) {
			this.sendTime = sendTime;
			return this;
		}

		public SendSmsBuilder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * Performs no validation. For example, setSmsType(2).setContent("hi").build() gives
		 * msgtype "2", sendid "0", sendmode "0", recivclassid "", recivid "", msgid "0", a null
		 * sendtime and messagecontent "hi".
		 */
		public Bundle build() {
			Bundle ret = new Bundle();

			ret.putString("msgtype", String.valueOf(smsType));//信息类型

			ret.putString("sendid", String.valueOf(senderId));//发送者ID

			ret.putString("sendmode", String.valueOf(sendMode));//发送模式

			ret.putString("recivclassid", receivedClassIds == null ? "" : receivedClassIds);// 接受班级列表

			ret.putString("recivid", receiverIds == null ? "" : receiverIds);// 接收者列表家长或则老师

			ret.putString("msgid", String.valueOf(replyedSmsId));// 所属信息ID

			ret.putString("sendtime", sendTime);// 发送日期
			ret.putString("messagecontent", content);// 短信内容
			return ret;
		}
	}
}
