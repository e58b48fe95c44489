/*
 * Wraps the watch cloud's form-POST API for the rest of the module. Each public method builds its
 * fields with params, which puts the signed-in user's telNum, sign and ec_code from localInfo
 * first. It sends them through call and unwraps the data field of the checked reply. post, call
 * and reply form one chain, so every failure reaches the caller as an Exception carrying a
 * readable reason; getAudioRes uses post directly because a successful reply is binary. Bind,
 * SMS-confirmed follow and unbind are queued through sendServerMsg only after the cloud accepts
 * them, and the chat pager also merges each page into the local message table.
 */
package com.dallatro.Network;

import android.content.Context;

import com.dallatro.Dbservice.Control.MsgInteractControl;
import com.dallatro.Dbservice.Control.ServerMsgControl;
import com.dallatro.Dbservice.Entity.MessageInfo;
import com.dallatro.Dbservice.Entity.ServerMsgQueen;
import com.dallatro.Util.FamilyMember;
import com.dallatro.Util.GpsInfo;
import com.dallatro.Util.Util;
import com.ralsarex.mobile72.yn.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全SDK: the module's client of the watch cloud (ServerSettings.watchCloudHost()).
 * Every call is POST {host}{method} with the form fields telNum, sign, ec_code (read from the private
 * file "localID" that DeviceManageActivity writes) plus the call's own fields. The reply is
 * {"code":1,"data":...}, or {"code":0,"msg":"..."}, whose msg becomes the thrown Exception's message;
 * getAudio answers the recording's bytes instead. Bind, follow and unbind are also queued in
 * t_servermsg for ServerMsgClient, which passes them on to the platform
 * (ServerSettings.watchPlatformHost()).
 */
public class CSSManager {
	/**
	 * Shared instance, replaced when a caller passes a context of a different application; read
	 * and written under the class lock in getIntance and destroy.
	 */
	private static CSSManager instance;
	private Context mcontext;
	private ServerMsgControl serverMsgC;
	/**
	 * Sender thread for queued notices; sendServerMsg swaps in a new one once isFlag reports
	 * false.
	 */
	private ServerMsgClient serverMsgClient;
	private String idFileName = "localID";

	private CSSManager(Context context) {
		mcontext = context;
		serverMsgC = new ServerMsgControl(mcontext);
		// 启动时把上次未送达平台的通知发出去
		serverMsgClient = new ServerMsgClient(mcontext, ServerSettings.watchPlatformHost());
	}

	/**
	 * One instance per application (a new application, as in each test, gets its own).
	 */
	public static synchronized CSSManager getIntance(Context context) {
		// Compares by identity with the application context, so activity contexts of the same
		// application reuse the instance while another application object gets a new one.
		if (instance == null || instance.mcontext != context.getApplicationContext()) {
			instance = new CSSManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Drops the shared instance; the next getIntance makes a new one. Notices still queued keep
	 * going out on their own thread.
	 */
	public void destroy() {
		synchronized (CSSManager.class) {
			// Clears the field only while it still points at this object, so destroying an
			// instance that getIntance has already replaced leaves the newer one in place.
			if (instance == this) {
				instance = null;
			}
		}
	}

	/*
	 * 获取当前用户绑定或关注的设备ID
	 * */
	public ArrayList<String> getDeviceList() throws Exception {
		// Each element is read with getString, so ids sent as numbers come back as their text.
		JSONArray data = call("getDeviceList", params()).getJSONArray("data");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			list.add(data.getString(i));
		}
		return list;
	}

	/*
	 * 下载设备文件
	 * */
	public byte[] upDateFileFormServer(String deviceId, String fileName) throws Exception {
		return call("getDeviceFile", params("dev_id", deviceId, "name", fileName)).getString("data").getBytes("UTF-8");
	}

	/*
	 * 上传设备文件（以设备ID为文件名，覆盖原文件）
	 * */
	public void saveFileToServer(String deviceId, String json) throws Exception {
		// The name field repeats deviceId, which keeps one file per device on the server.
		call("saveDeviceFile", params("dev_id", deviceId, "name", deviceId, "content", json));
	}

	/*
	 * 未读消息数："互动消息数_系统消息数"
	 * */
	public String getNoReadMsgNum(String deviceId) throws Exception {
		JSONObject data = call("getNoReadMsgNum", params("dev_id", deviceId)).getJSONObject("data");
		// Example: group_chat 3 and safe_alert 0 give "3_0"; both keys are required, and a missing
		// one throws JSONException.
		return data.getInt("group_chat") + "_" + data.getInt("safe_alert");
	}

	/*
	 * 绑定设备，返回设备ID；已被别人绑定时服务器回复"已被其他人绑定！"
	 * */
	public String bindDevice(String deviceCode) throws Exception {
		String deviceId = call("bindDevice", params("code", deviceCode)).getJSONObject("data").getString("dev_id");
		// Reached only after the cloud accepted the bind, since call throws first; type 1 carries
		// the scanned code along with the new id.
		sendServerMsg("1", deviceId, deviceCode);
		return deviceId;
	}

	/*
	 * 申请关注，服务器向绑定者发送短信验证码；返回{"account","id"}
	 * */
	public String followDevice(String deviceCode) throws Exception {
		JSONObject data = call("followDevice", params("code", deviceCode)).optJSONObject("data");
		// A reply without an object in data still succeeds and yields an empty string, so callers
		// must read "" as no follow details.
		return data == null ? "" : data.toString();
	}

	public void checkSmsCode(String deviceId, String account, String code) throws Exception {
		call("checkSmsCode", params("dev_id", deviceId, "account", account, "code", code));
		// The follow is reported to the platform (type 2) only once the SMS code checks out, not
		// when followDevice asks for it.
		sendServerMsg("2", deviceId, "");
	}

	/*
	 * 设置本人在该设备上的称呼
	 * */
	public void setDeviceAlias(String deviceId, String alias) throws Exception {
		call("setDeviceAlias", params("dev_id", deviceId, "alias", alias));
	}

	public FamilyMember getFamilyMember(String deviceId) throws Exception {
		JSONObject data = call("getFamilyMember", params("dev_id", deviceId)).getJSONObject("data");
		JSONArray members = data.getJSONArray("members");
		ArrayList<String> memberList = new ArrayList<String>();
		HashMap<String, String> memberMap = new HashMap<String, String>();
		JSONObject memberJSOList = new JSONObject();
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			String id = member.getString("id");
			String alias = member.getString("alias");
			// 未设置称呼的成员以账号显示
			String name = alias.equals("") ? id : alias;
			memberList.add(name);
			// memberMap is keyed by display name, so two members shown with the same name keep
			// only the later id here, while memberList lists both.
			memberMap.put(name, id);
			// Keeps the raw alias, which is empty for members without one.
			memberJSOList.put(id, alias);
		}
		FamilyMember familyMember = new FamilyMember();
		familyMember.setMemberList(memberList);
		familyMember.setMemberMap(memberMap);
		familyMember.setMemberJSOList(memberJSOList);
		// primary and local are required; either one missing makes the whole call throw.
		familyMember.setPrimaryId(data.getString("primary"));
		familyMember.setLocalId(data.getString("local"));
		return familyMember;
	}

	public GpsInfo getNewGpsLoc(String deviceId) throws Exception {
		return toGpsInfo(call("getNewGpsLoc", params("dev_id", deviceId)).getJSONObject("data"));
	}

	public void startLocWatch(String deviceId) throws Exception {
		call("startLocWatch", params("dev_id", deviceId));
	}

	public GpsInfo getNewTokenGpsLoc(String deviceId, String token) throws Exception {
		return toGpsInfo(call("getTokenGpsLoc", params("dev_id", deviceId, "token", token)).getJSONObject("data"));
	}

	/*
	 * 历史轨迹，按时间先后排列
	 * */
	public ArrayList<GpsInfo> getGpsHistory(String deviceId) throws Exception {
		return toGpsList(call("getGpsHistory", params("dev_id", deviceId)).getJSONArray("data"));
	}

	/*
	 * 远程监听
	 * */
	public void startRecord(String deviceId) throws Exception {
		call("startRecord", params("dev_id", deviceId));
	}

	/*
	 * 紧急定位
	 * */
	public void startEmergencyloc(String deviceId) throws Exception {
		call("startEmergencyLoc", params("dev_id", deviceId));
	}

	public int getBonusNum(String deviceId) throws Exception {
		// data must be a number or numeric text; anything else throws JSONException.
		return call("getBonusNum", params("dev_id", deviceId)).getInt("data");
	}

	/*
	 * 奖励爱心，返回新的总数
	 * */
	public int addBonu(String deviceId, int num) throws Exception {
		// num goes as decimal text; the reply's data is the new total, not the amount added.
		return call("addBonus", params("dev_id", deviceId, "num", "" + num)).getInt("data");
	}

	/*
	 * 某天的步数：{"ratio","saved_steps":{日期:步数}}，无数据时{"state"}
	 * */
	public JSONObject getStrpStatNew(String deviceId, String date) throws Exception {
		return call("getStepStat", params("dev_id", deviceId, "date", date)).getJSONObject("data");
	}

	public void unbindDevice(String deviceId) throws Exception {
		call("unbindDevice", params("dev_id", deviceId));
		// Queued as type 3 only after the cloud has unbound; no device code is sent.
		sendServerMsg("3", deviceId, "");
	}

	public ArrayList<HashMap<String, String>> getSafeZone(String deviceId) throws Exception {
		JSONArray data = call("getSafeZone", params("dev_id", deviceId)).getJSONArray("data");
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject zone = data.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = zone.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, zone.getString(key));
			}
			list.add(map);
		}
		return list;
	}

	/*
	 * action: 0 添加, 2 修改, 1 删除
	 * */
	public void setSafeZone(String deviceId, HashMap<String, String> p) throws Exception {
		// The caller's entries follow the credentials and dev_id in HashMap order; a key also
		// named dev_id would be sent twice.
		List<NameValuePair> params = params("dev_id", deviceId);
		for (Map.Entry<String, String> entry : p.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		call("setSafeZone", params);
	}

	/*
	 * 系统消息，一页：{"data":{"items":[...],"last_id"}}，lastId为"0"时取最新一页
	 * */
	public String getDeviceMessage(String deviceId, String lastId) throws Exception {
		// Returns the whole checked reply as text, code included, so the caller reads data itself.
		return call("getDeviceMessage", params("dev_id", deviceId, "last_id", lastId)).toString();
	}

	/*
	 * 清空未读数，type: safe_alert 系统消息, group_chat 互动消息
	 * */
	public void deleteMsgNum(String deviceId, String type) throws Exception {
		call("deleteMsgNum", params("dev_id", deviceId, "type", type));
	}

	/*
	 * 下载录音到Util.getAudioDirPath()/token，返回文件路径
	 * */
	public String getAudioRes(String deviceId, String token) throws Exception {
		HttpEntity entity = post("getAudio", params("dev_id", deviceId, "token", token)).getEntity();
		// Errors come back as JSON and the recording as raw bytes, so the content type decides; a
		// reply with no content type is treated as audio.
		if (entity.getContentType() != null && entity.getContentType().getValue().startsWith("application/json")) {
			// reply throws with the server's msg when code is not 1; a JSON body that passes falls
			// through to the generic failure below.
			reply(EntityUtils.toString(entity, HTTP.UTF_8));
			throw new Exception("获取录音失败！");
		}
		byte[] bytes = EntityUtils.toByteArray(entity);
		// The file is named after the token, so fetching the same token again overwrites the
		// earlier file.
		File file = new File(Util.getAudioDirPath(), token);
		FileOutputStream fout = new FileOutputStream(file);
		try {
			fout.write(bytes);
		} finally {
			fout.close();
		}
		return file.getAbsolutePath();
	}

	/*
	 * 发送互动消息
	 * */
	public void sendBabyInteraction(String deviceId, String nickName, String content) throws Exception {
		call("sendChat", params("dev_id", deviceId, "nickname", nickName, "content", content));
	}

	/*
	 * 取一页互动消息存入本地数据库（已存在的不重复存），返回下一页的last_id，"-1"为没有更多
	 * */
	public String getMsgInteractionList(String deviceId, String lastId, String deviceName) throws Exception {
		// telNum is what separates the user's own messages (get type 0) from everyone else's.
		String telNum = localInfo().getString("telNum");
		JSONObject data = call("getChatList", params("dev_id", deviceId, "last_id", lastId)).getJSONObject("data");
		JSONArray items = data.getJSONArray("items");
		MsgInteractControl msgInteractC = new MsgInteractControl(mcontext);
		List<MessageInfo> stored = new ArrayList<MessageInfo>();
		// Only this device's stored rows take part in matching; each match is removed below, so
		// repeated items in a page each need a stored row of their own.
		for (MessageInfo msgInfo : msgInteractC.Query()) {
			if (msgInfo.getDeviceId().equals(deviceId)) {
				stored.add(msgInfo);
			}
		}
		// items are newest first; rows are stored oldest first
		for (int i = items.length() - 1; i >= 0; i--) {
			JSONObject item = items.getJSONObject(i);
			MessageInfo msgInfo = new MessageInfo();
			msgInfo.setDeviceId(deviceId);
			msgInfo.setMsgContent(item.getString("content"));
			msgInfo.setMsgTime(item.getString("ctime"));
			String user = item.getString("user");
			if (user.equals("0")) {			//手表发来的录音
				msgInfo.setNickName(deviceName);
				msgInfo.setMsgType(1);
				msgInfo.setMsgGetType(1);
			} else {
				msgInfo.setNickName(item.getString("nickname"));
				msgInfo.setMsgType(0);
				msgInfo.setMsgGetType(user.equals(telNum) ? 0 : 1);
			}
			// Items already saved by an earlier fetch of an overlapping page match here and are
			// not added again.
			MessageInfo same = findSame(stored, msgInfo);
			if (same != null) {
				stored.remove(same);
			} else {
				msgInteractC.add(msgInfo);
			}
		}
		return data.getString("last_id");
	}

	/*
	 * 调试用：指定用户各设备的最新位置
	 * */
	public ArrayList<GpsInfo> getDeviceLocInfo(String telNum, String sign, String ecCode) throws Exception {
		// Credentials come from the arguments rather than localID, so this call works without the
		// user file.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("telNum", telNum));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("ec_code", ecCode));
		return toGpsList(call("getDeviceLocInfo", params).getJSONArray("data"));
	}

	// ---- 内部 ----

	private JSONObject localInfo() throws Exception {
		String content = Util.readFile(mcontext, idFileName);
		// An empty file gives an empty object, which then fails the telNum check; content that is
		// not JSON throws JSONException unchanged.
		JSONObject json = content.equals("") ? new JSONObject() : new JSONObject(content);
		if (json.optString("telNum").equals("")) {
			throw new Exception("未获取到用户信息，请重新进入安全中心！");
		}
		return json;
	}

	private List<NameValuePair> params(String... keyValues) throws Exception {
		JSONObject local = localInfo();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("telNum", local.getString("telNum")));
		// sign and ec_code default to empty text when absent; only telNum is required.
		params.add(new BasicNameValuePair("sign", local.optString("sign")));
		params.add(new BasicNameValuePair("ec_code", local.optString("ec_code")));
		// Reads pairs two at a time, so an odd trailing key is dropped. Example:
		// ("dev_id","7","name") sends only dev_id=7.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		return params;
	}

	private HttpResponse post(String method, List<NameValuePair> params) throws Exception {
		HttpPost httpPost = new HttpPost(ServerSettings.watchCloudHost() + method);
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		try {
			// Uses a new client for each call. Only IOException becomes the network message; HTTP
			// error statuses are not checked, and their bodies go on to reply.
			return new DefaultHttpClient().execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接失败，请检查网络后重试！");
		}
	}

	private JSONObject call(String method, List<NameValuePair> params) throws Exception {
		return reply(EntityUtils.toString(post(method, params).getEntity(), HTTP.UTF_8));
	}

	private JSONObject reply(String content) throws Exception {
		JSONObject json;
		try {
			json = new JSONObject(content);
		} catch (JSONException e) {
			throw new Exception("服务器返回数据错误！");
		}
		// optString turns a numeric 1 and the text "1" alike into "1"; a missing code gives "" and
		// fails. Without msg the generic failure text is used.
		if (!json.optString("code").equals("1")) {
			throw new Exception(json.optString("msg", "服务器处理失败！"));
		}
		return json;
	}

	/*
	 * 记入通知队列，由ServerMsgClient发给平台；发送线程已结束时重新启动
	 * */
	private synchronized void sendServerMsg(String type, String deviceId, String deviceCode) throws Exception {
		ServerMsgQueen serverMsg = new ServerMsgQueen();
		serverMsg.setMsgType(type);
		serverMsg.setDeviceId(deviceId);
		serverMsg.setDeviceCode(deviceCode);
		// localInfo is read again here, so a user file that vanished after the cloud call makes
		// the notice throw even though the cloud already succeeded.
		serverMsg.setUserTelNum(localInfo().getString("telNum"));
		serverMsgC.add(serverMsg);
		// Checked after the row is saved, so a fresh sender finds it in the table; the method lock
		// keeps two callers from both starting one.
		if (!serverMsgClient.isFlag()) {
			serverMsgClient = new ServerMsgClient(mcontext, ServerSettings.watchPlatformHost());
		}
	}

	private GpsInfo toGpsInfo(JSONObject json) throws JSONException {
		GpsInfo gpsInfo = new GpsInfo();
		// All five keys are required; a missing one throws JSONException and fails the whole list
		// in toGpsList.
		gpsInfo.setTime(json.getString("time"));
		gpsInfo.setLat(json.getString("lat"));
		gpsInfo.setLot(json.getString("lot"));
		gpsInfo.setBattery(json.getString("battery"));
		gpsInfo.setAddr(json.getString("addr"));
		return gpsInfo;
	}

	private ArrayList<GpsInfo> toGpsList(JSONArray array) throws JSONException {
		ArrayList<GpsInfo> list = new ArrayList<GpsInfo>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toGpsInfo(array.getJSONObject(i)));
		}
		return list;
	}

	/*
	 * 本地已有的同一条消息：内容、类型相同，时间相差不超过一分钟（自己发送的消息本地记的是发送时的时间）
	 * */
	private MessageInfo findSame(List<MessageInfo> stored, MessageInfo msgInfo) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (MessageInfo m : stored) {
			if (m.getMsgContent().equals(msgInfo.getMsgContent()) && m.getMsgType() == msgInfo.getMsgType()
					&& m.getMsgGetType() == msgInfo.getMsgGetType()) {
				try {
					// Example: 10:00:00 and 10:00:45 differ by 45000 ms and match; 10:00:00 and
					// 10:01:01 differ by 61000 ms and do not.
					if (Math.abs(df.parse(m.getMsgTime()).getTime() - df.parse(msgInfo.getMsgTime()).getTime()) <= 60000) {
						return m;
					}
				} catch (ParseException e) {
					// Times that do not parse match only when their strings are identical.
					if (m.getMsgTime().equals(msgInfo.getMsgTime())) {
						return m;
					}
				}
			}
		}
		return null;
	}
}
