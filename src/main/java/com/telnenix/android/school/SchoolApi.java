/*
 * Client for a school messaging server. Each network method sends through request() or
 * requestFile(). These check the connectivity flag, then call onPrepare, which points the request
 * at the configured host and adds an encrypted "extend" parameter (token, timestamp, nonce) plus
 * "origin" before Utility sends it. Replies become a JSONObject in toJSONObject. Methods that
 * return model objects call checkResponse first, so a non-1 "result" throws. Methods that return
 * Result copy "result" and "desc" and never throw on a server-side failure. The token comes from
 * the Config, setAccessToken or the authorize methods, and a registered BroadcastReceiver keeps
 * mIsActive in step with connectivity.
 */
package com.telnenix.android.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.model.AccessToken;
import com.telnenix.android.school.model.AddDiscussPicResult;
import com.telnenix.android.school.model.AlbumComment;
import com.telnenix.android.school.model.AlbumDetail;
import com.telnenix.android.school.model.Albums;
import com.telnenix.android.school.model.Child;
import com.telnenix.android.school.model.Clazz;
import com.telnenix.android.school.model.ClazzDynamicMsglist;
import com.telnenix.android.school.model.Contact;
import com.telnenix.android.school.model.DiscussCommentList;
import com.telnenix.android.school.model.DiscussList;
import com.telnenix.android.school.model.DiscussReforward;
import com.telnenix.android.school.model.FamiliarityNum;
import com.telnenix.android.school.model.FavoriteSms;
import com.telnenix.android.school.model.Group;
import com.telnenix.android.school.model.P2pDialGroup;
import com.telnenix.android.school.model.P2pDialUser;
import com.telnenix.android.school.model.Result;
import com.telnenix.android.school.model.School;
import com.telnenix.android.school.model.SendAttachResult;
import com.telnenix.android.school.model.SendPhotoResult;
import com.telnenix.android.school.model.Sms;
import com.telnenix.android.school.model.SmsCount;
import com.telnenix.android.school.model.User;
import com.telnenix.android.school.model.VersionInfo;
import com.telnenix.android.school.model._AccessToken;
import com.telnenix.android.school.model._User;
import com.telnenix.android.school.request.AddAlbumCommentRequest;
import com.telnenix.android.school.request.AddDiscussCommentRequest;
import com.telnenix.android.school.request.AddDiscussPicRequest;
import com.telnenix.android.school.request.AddDiscussRequest;
import com.telnenix.android.school.request.AlbumDetailRequest;
import com.telnenix.android.school.request.AlbumsRequest;
import com.telnenix.android.school.request.AuthenticationRequest;
import com.telnenix.android.school.request.CancelFavSmsRequest;
import com.telnenix.android.school.request.ClazzDynamicRequest;
import com.telnenix.android.school.request.DeleteDiscussRequest;
import com.telnenix.android.school.request.DiscussReforwardRequest;
import com.telnenix.android.school.request.EditFamiliarityNumberRequest;
import com.telnenix.android.school.request.FavoriteSmsRequest;
import com.telnenix.android.school.request.FeedBackRequest;
import com.telnenix.android.school.request.FindPasswordRequest;
import com.telnenix.android.school.request.GetAlbumCommentRequest;
import com.telnenix.android.school.request.GetContactRequest;
import com.telnenix.android.school.request.GetContactSchoolsRequest;
import com.telnenix.android.school.request.GetDiscussCommentRequest;
import com.telnenix.android.school.request.GetDiscussDetailRequest;
import com.telnenix.android.school.request.GetDiscussListRequest;
import com.telnenix.android.school.request.GetP2PDialContactsRequest;
import com.telnenix.android.school.request.GetUnreadNoticeRequest;
import com.telnenix.android.school.request.GetUserRequest;
import com.telnenix.android.school.request.PostRequest;
import com.telnenix.android.school.request.QueryFamiliarityNumberRequest;
import com.telnenix.android.school.request.QueryFavSmsRequest;
import com.telnenix.android.school.request.QuerySmsRequest;
import com.telnenix.android.school.request.SendAttachRequest;
import com.telnenix.android.school.request.SendPhotoRequest;
import com.telnenix.android.school.request.SetPwdRequest;
import com.telnenix.android.school.request.SmsRequest;
import com.telnenix.android.school.request.Teacherp2pDialRequest;
import com.telnenix.android.school.request.VerificationSmsRequest;
import com.telnenix.android.school.request.VersionRequest;
import com.telnenix.android.school.request._FindPasswordRequest;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the token, the cipher, the connectivity flag and the logged-in user shared by
 * every call, so all requests made through it use the same state.
 */
public class SchoolApi {
	protected static final String TAG = "XXT-SDK";
	/**
	 * Supplies what onPrepare and logd read on every request: the host, which becomes the whole
	 * request URL, the secret key, the origin value and the debug switch. getAccessToken is read
	 * only once, by the constructor.
	 */
	public static interface Config {
		boolean isDebugable();
		String getHost();
		String getSecretKey();
		String getOrigin();
		String getAccessToken();
	}
	
	protected ConnectivityManager mConnManager;
	/**
	 * SimpleDateFormat is not thread-safe, so onPrepare formats inside a block synchronized on
	 * this instance.
	 */
	protected SimpleDateFormat mDateFormat;
	/**
	 * Source of the random third field of "extend", which keeps two requests made in the same
	 * second from carrying identical plaintext.
	 */
	protected Random mRandom = new SecureRandom();
	protected Context mContext;
	/**
	 * Encrypts the "extend" string and is rebuilt from the secret key whenever setConfig receives
	 * a non-null config.
	 */
	protected DESPlus72 mDESPlus;
	/**
	 * Volatile because setConfig may swap the config on one thread while requests read it on
	 * others; mIsActive is written by the receiver and read by request threads for the same
	 * reason.
	 */
	protected volatile Config mConfig;
	protected volatile boolean mIsActive;
	protected Gson gson;
	/**
	 * Read by onPrepare for requests that need a token; written by the constructor,
	 * setAccessToken, authorize and _authorize.
	 */
	protected String mAccessToken;
	/**
	 * Filled in place by _authorize; _getUser hands out this same object, so its fields change
	 * after every later _authorize.
	 */
	protected _User user = new _User();
	
	
	/**
	 * Registers a receiver with Context.registerReceiver, so the caller must supply a Context that
	 * can register one. Any exception from building DESPlus72 propagates. With a null config, a
	 * default DESPlus72 is built and no token is loaded, so requests cannot be sent until
	 * setConfig supplies a config.
	 */
	public SchoolApi(Context context, Config config) throws Exception {
		// The application context is stored so the long-lived receiver registration does not tie
		// up the caller's Activity or Service.
		mContext = context.getApplicationContext();
		// This 14-digit pattern is shared by the "extend" timestamp and by Gson's date parsing, so
		// server dates and request timestamps use one format.
		mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
		mConfig = config;
		if(mConfig != null){
			mAccessToken = mConfig.getAccessToken();
			mDESPlus = new DESPlus72(config.getSecretKey());
		}else{
			mDESPlus = new DESPlus72();
		}
		mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Takes the current state now, so mIsActive is correct for requests made before the first
		// connectivity broadcast arrives.
		NetworkInfo netinfo = mConnManager.getActiveNetworkInfo();
		if(netinfo != null && netinfo.isConnected()){
			mIsActive = true;
		}else{
			mIsActive = false;
		}
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetWorkChangedReceiver, intentFilter);
	}
	
	public Config getConfig() {
		return mConfig;
	}
	
	/**
	 * The new cipher is built before mConfig is replaced. If DESPlus72 rejects the key, the
	 * IllegalArgumentException leaves both mConfig and mDESPlus unchanged. A null config clears
	 * mConfig but keeps the old cipher. Unlike the constructor, this does not reload the access
	 * token.
	 */
	public void setConfig(Config config) {
		if (config != null) {
			try {
				mDESPlus = new DESPlus72(config.getSecretKey());
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
		mConfig = config;
	}

	public void setAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}
	
	public String getAccessToken() {
		return mAccessToken;
	}
	
	/**
	 * Recomputes mIsActive on each connectivity broadcast; any other action that reaches it is
	 * ignored.
	 */
	protected BroadcastReceiver mNetWorkChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo netinfo = mConnManager.getActiveNetworkInfo();
				if (netinfo != null && netinfo.isConnected()) {
					mIsActive = true;
				} else {
					mIsActive = false;
				}
			}
		}
	};
	
	/**
	 * Server result code that checkResponse turns into a SchoolException with code 4 instead of a
	 * plain message exception.
	 */
	protected static final int RESULT_TOKEN_EXPIRES = -10000;
	
	/**
	 * Builds "extend" as token, timestamp and nonce joined by commas, for example "abc,<14-digit
	 * time>,12345". When the request needs no token, the string starts with the comma: ",<14-digit
	 * time>,12345". The URL is overwritten with the configured host before the token check, so a
	 * missing token fails after that change.
	 */
	protected void onPrepare(Request request) throws SchoolException{
		Bundle parameters = request.getParams();
		request.setUrl(mConfig.getHost());
		StringBuilder extend = new StringBuilder();
		if (request.needToken()) {
			// TextUtils.isEmpty covers both null and "", so a token cleared to "" by authorize
			// also stops token requests here.
			if (TextUtils.isEmpty(mAccessToken))
				throw new SchoolException("access token is null.");
			extend.append(mAccessToken);
		}
		extend.append(",");
		synchronized (mDateFormat) {
			extend.append(mDateFormat.format(new Date()));
		}
		extend.append(",");
		// Math.abs keeps the nonce non-negative for every int except Integer.MIN_VALUE, which it
		// returns unchanged.
		extend.append(Math.abs(mRandom.nextInt()));
		
		try {
			// Any exception from encryption is reported only as "DES failure", and "extend" is
			// then not set.
			parameters.putString("extend", mDESPlus.encrypt(extend.toString()));
		} catch (Exception e) {
			throw new SchoolException("DES failure");
		}
		
		// Put after "extend", so every prepared request carries both parameters.
		parameters.putString("origin", mConfig.getOrigin());
		
	}
	
	/**
	 * The offline check comes first, so an offline call throws before onPrepare touches the
	 * request. The logged URL includes the encrypted "extend" and is printed only when the config
	 * is debuggable. IOException is turned into SchoolException with the I/O message appended.
	 */
	protected String request(Request request) throws SchoolException {
		if (!mIsActive) {
			throw new SchoolException("网络不可用");
		}
		onPrepare(request);
		String result = "";
		try {
			logd(request.getMethod() + " URL:" + request.getUrl() + "?" + Utility.encodeUrl(request.getParams()));
			result = Utility.openUrl3(request.getMethod(), request.getUrl(), request.getParams());
			logd("response:" + result);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SchoolException("网络连接失败: " + e.getMessage());
		} 
		return result;
	}
	
	/**
	 * Same order of steps as request(), but sends with Utility.openUrlFile; addDiscussPic,
	 * sendPhoto and sendAttach use it.
	 */
	protected String requestFile(Request request) throws SchoolException {
		if (!mIsActive) {
			throw new SchoolException("网络不可用");
		}
		onPrepare(request);
		String result = "";
		try {
			logd(request.getMethod() + " URL:" + request.getUrl() + "?" + Utility.encodeUrl(request.getParams()));
			result = Utility.openUrlFile(request.getMethod(), request.getUrl(), request.getParams());
			logd("response:" + result);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SchoolException("网络连接失败: " + e.getMessage());
		} 
		return result;
	}
	/**
	 * An empty or non-JSON body, such as an HTML error page, becomes a SchoolException carrying a
	 * fixed message instead of a JSONException.
	 */
	protected JSONObject toJSONObject(String response) throws SchoolException{
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			throw new SchoolException("服务器通讯错误");
		}
	}
	
	/**
	 * optInt gives 0 for a missing or non-numeric "result", so such replies count as failures. For
	 * example, {"result":-10000,"desc":"x"} throws SchoolException(4,"x"), while {"result":0}
	 * throws with the empty desc that optString returns.
	 */
	protected void checkResponse(JSONObject json) throws SchoolException {
		int result = 0;
		try {
			// optInt itself does not throw; this catch only changes how a null json is reported.
			result = json.optInt("result");
		} catch (Exception e) {
			throw new SchoolException("JsonException");
		}
		if (result != 1) {
			String error = json.optString("desc");
			if (result == RESULT_TOKEN_EXPIRES) {
				throw new SchoolException(4, error);
			} else {
				throw new SchoolException(error);
			}
		}
	}
	
	/**
	 * Reads mConfig on each call, so logging needs a non-null config even when debugging is off.
	 */
	protected void logd(String msg) {
		if (mConfig.isDebugable())
			Utility.logd(TAG, msg + "");
	}

	/**
	 * Gson maps the whole reply onto _AccessToken. The token is then stored for later token
	 * requests, and selected fields are copied into the shared user object returned by _getUser.
	 */
	public _AccessToken _authorize(AuthenticationRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		_AccessToken accessToken = gson.fromJson(json.toString(), _AccessToken.class);
		
		// Stored before the user fields are copied, so later requests use the new token even if a
		// setter below throws.
		mAccessToken = accessToken.getAccess_token();
		//下面是对获得的属性赋值给user
		user.setClazzid(accessToken.getClassid());
		user.setClazzname(accessToken.getClazzname());
		user.setId(accessToken.getId());
		user.setName(accessToken.getName());
		user.setParentClazz(accessToken.getParentClazz());
		user.setType(accessToken.getType());
		
		return accessToken;
	}

	/**
	 * Reads only access_token and expires_in. A reply that passes checkResponse but lacks
	 * access_token stores "", which makes every later token request fail in onPrepare.
	 */
	public AccessToken authorize(AuthenticationRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		AccessToken accessToken = new AccessToken();
		accessToken.setAccessToken(json.optString("access_token"));
		accessToken.setExpiresIn(json.optLong("expires_in"));
		mAccessToken = accessToken.getAccessToken();
		return accessToken;
	}

	public User getUser(GetUserRequest request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		// Logged before checkResponse, so failed replies also appear in the debug log.
		logd(request.getMethod() +" getUser:"+ json.toString());
		checkResponse(json);
		User p = new User();
		p.setId(json.optLong("id"));
		p.setName(json.optString("name"));
		p.setType(json.optInt("type"));
		p.setProvince(json.optString("province_add"));
		p.setTelphone(json.optString("tel"));
		p.setSex(json.optString("sex"));
		p.setLoginName(json.optString("login_name"));
		// A missing or JSON-null "clazz" gives an empty list rather than null, so callers can
		// iterate without a null check.
		if (!json.isNull("clazz")) {
			JSONArray classs = json.optJSONArray("clazz");
			int num = classs.length();
			ArrayList<Clazz> clazzs = new ArrayList<Clazz>(num);
			for (int j = 0; j < num; j++) {
				final JSONObject jclass = classs.optJSONObject(j);
				Clazz c = new Clazz();
				c.setId(jclass.optLong("id"));
				c.setName(jclass.optString("name"));
				// Each class entry is read with its nested "school" object, whose fields fill a
				// School attached to the Clazz.
				JSONObject schoolObject = jclass.optJSONObject("school");
				School s = new School();
				s.setId(schoolObject.optLong("id"));
				s.setName(schoolObject.optString("name"));
				s.setType(schoolObject.optInt("type"));
				s.setProvince(schoolObject.optString("province_add"));
				s.setCityName(schoolObject.optString("city_name"));
				c.setSchool(s);
				clazzs.add(c);
			}
			p.setClazzs(clazzs);
		} else {
			p.setClazzs(new ArrayList<Clazz>(0));
		}

		// Same empty-list rule as "clazz". Each entry's "id" becomes the child's parentId.
		if (!json.isNull("parentClazz")) {
			JSONArray parents = json.optJSONArray("parentClazz");
			int num = parents.length();
			ArrayList<Child> childs = new ArrayList<Child>(num);
			for (int j = 0; j < num; j++) {
				JSONObject clazz = parents.optJSONObject(j);
				Child c = new Child();
				c.setParentId(clazz.optLong("id"));
				c.setName(clazz.optString("name"));
				c.setClazzName(clazz.optString("clazzname"));
				c.setSchoolName(clazz.optString("schoolname"));
				childs.add(c);
			}
			p.setChildren(childs);
		} else {
			p.setChildren(new ArrayList<Child>(0));
		}
		return p;
	}
	/**
	 * 返回在登录时就获取user的属性
	 * @return
	 */
	public _User _getUser(){
		// The same instance is returned on every call; it is not a copy.
		return user;
	}

	/**
	 * Several keys differ from the setter names: "id" goes to appId, "lastVersion" to preVersion,
	 * "update_at" to updatedAt and "status" to state. Missing booleans read as false, so a reply
	 * without "forceUpdate" never forces an update.
	 */
	public VersionInfo checkUpdate(VersionRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		VersionInfo version = new VersionInfo();
		version.setUpdate(json.optBoolean("update"));
		version.setCreatedBy(json.optString("created_by"));
		version.setAppId(json.optString("id"));
		version.setProvince(json.optString("province"));
		version.setVersion(json.optString("version"));
		version.setDescription(json.optString("description"));
		version.setUrl(json.optString("url"));
		version.setSummary(json.optString("summary"));
		version.setForce(json.optBoolean("forceUpdate"));
		version.setUpdatedAt(json.optString("update_at"));
		version.setCreatedAt(json.optString("created_at"));
		version.setState(json.optString("status"));
		version.setPreVersion(json.optString("lastVersion"));
		return version;
	}

	/**
	 * memberCount is taken from "group_members_count" as sent, not from the size of the member
	 * list built below, so the two can differ.
	 */
	public List<Group> getContacts(GetContactRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("groupList");
		int groupNum = jsonArray.length();
		List<Group> groups = new ArrayList<Group>(groupNum);
		for (int i = 0; i < groupNum; i++) {
			JSONObject jsonGroup = jsonArray.optJSONObject(i);
			Group group = new Group();
			group.setId(jsonGroup.optLong("group_id"));
			group.setName(jsonGroup.optString("group_name"));
			group.setMemberCount(jsonGroup.optInt("group_members_count"));
			// A group without a member array gets an empty member list.
			if (!jsonGroup.isNull("group_members")) {
				JSONArray membersArray = jsonGroup
						.optJSONArray("group_members");
				int memberNum = membersArray.length();
				ArrayList<Contact> members = new ArrayList<Contact>(memberNum);
				for (int j = 0; j < memberNum; j++) {
					JSONObject jsonContact = membersArray.optJSONObject(j);
					Contact contact = new Contact();
					contact.setId(jsonContact.optLong("id"));
					contact.setName(jsonContact.optString("name"));
					contact.setProvince(jsonContact.optString("province_add"));
					contact.setTelphone(jsonContact.optString("tel"));
					contact.setType(jsonContact.optInt("type"));
					contact.setOrder_status(jsonContact.optInt("order_status"));
					contact.setOrder_des(jsonContact.optString("order_des"));
					members.add(contact);
				}
				group.setMembers(members);
			} else {
				group.setMembers(new ArrayList<Contact>(0));
			}
			groups.add(group);
		}
		return groups;
	}
	
	/**
	 * No checkResponse here: a failed send comes back as a Result whose result is not 1, and a
	 * missing "result" reads as 0.
	 */
	public Result sendSms(SmsRequest request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
	/**
	 * 获取收件箱短信
	 * @param request
	 * @return
	 * @throws SchoolException 
	 */
    public List<Sms> getSmsInbox(QuerySmsRequest.QueryInboxSmsRequest  request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		// A missing or non-array "msglist" gives an empty list instead of an error.
		int msgNum = jsonArray == null ? 0 : jsonArray.length();
		List<Sms> smss = new ArrayList<Sms>(msgNum);
		for (int i = 0; i < msgNum; i++) {
			JSONObject jsonSms = jsonArray.optJSONObject(i);
			Sms sms = new Sms();
			sms.setId(jsonSms.optLong("msg_id"));
			sms.setSenderName(jsonSms.optString("sendername"));
			sms.setSenderId(jsonSms.optLong("senderid"));
			sms.setContent(jsonSms.optString("content"));
			sms.setStudentId(jsonSms.optLong("student_id"));
			sms.setDate(jsonSms.optString("timestamp"));
			sms.setType(jsonSms.optInt("msg_type"));
			smss.add(sms);
		}
		return smss;
	}
	
    /**
     * Outbox entries carry only id, receiver, content and timestamp; sender, type and student
     * fields stay at their defaults.
     */
    public List<Sms> getSmsOutbox(QuerySmsRequest.QueryOutboxSmsRequest  request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		int msgNum = jsonArray == null ? 0 : jsonArray.length();
		List<Sms> smss = new ArrayList<Sms>(msgNum);
		for (int i = 0; i < msgNum; i++) {
			JSONObject jsonSms = jsonArray.optJSONObject(i);
			Sms sms = new Sms();
			sms.setId(jsonSms.optLong("msg_id"));
			sms.setReceiverName(jsonSms.optString("receiver"));
			sms.setContent(jsonSms.optString("content"));
			sms.setDate(jsonSms.optString("timestamp"));
			smss.add(sms);
		}
		return smss;
	}
    
    /**
     * Each entry keeps two ids: favId from the favourite record's "id" and id from "msg_id" for
     * the message itself.
     */
    public List<FavoriteSms> getSmsFavbox(QueryFavSmsRequest  request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		int msgNum = jsonArray == null ? 0 : jsonArray.length();
		List<FavoriteSms> favSmss = new ArrayList<FavoriteSms>(msgNum);
		for (int i = 0; i < msgNum; i++) {
			JSONObject jsonFavSms = jsonArray.optJSONObject(i);
			FavoriteSms favSms = new FavoriteSms();
			favSms.setFavId(jsonFavSms.optLong("id"));
			favSms.setId(jsonFavSms.optLong("msg_id"));
			favSms.setSenderName(jsonFavSms.optString("sendername"));
			favSms.setSenderId(jsonFavSms.optLong("senderid"));
			favSms.setType(jsonFavSms.optInt("msg_type"));
			favSms.setContent(jsonFavSms.optString("content"));
			favSms.setDate(jsonFavSms.optString("timestamp"));
			favSms.setStudentId(jsonFavSms.optLong("student_id"));
			favSmss.add(favSms);
		}
		return favSmss;
	}
	
	/**
	 * 收藏短信
	 * @param request
	 * @return
	 * @throws SchoolException
	 */
	public Result favoriteSms(FavoriteSmsRequest  request) throws SchoolException {
		// Like sendSms, success is judged by the caller from the returned result value.
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
	public Result cancelFavoriteSms(CancelFavSmsRequest request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
	/**
	 * 找回密码
	 * @param request
	 * @return
	 * @throws SchoolException 
	 */
	public Result getBackPassword(FindPasswordRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
	/**
	 * setPWDDes receives the current config before sending, so the request's own parameters are
	 * complete before onPrepare adds "extend" and "origin".
	 */
	public Result getBackPassword(_FindPasswordRequest request)
			throws SchoolException {
		request.setPWDDes(mConfig);
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
	/**
	 * 发送手机验证码
	 * @param request
	 * @return
	 * @throws SchoolException 
	 */
	public Result getVerificationCode(VerificationSmsRequest request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		Result result = new Result();
		result.setResult(json.optInt("result"));
		result.setMessage(json.optString("desc"));
		return result;
	}
   /**
    * 班级动态
    * @param request
    * @return
    * @throws SchoolException 
    */
	public List<ClazzDynamicMsglist> getClazzDynamic(ClazzDynamicRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		// The anonymous TypeToken subclass keeps the element type List<ClazzDynamicMsglist>, which
		// a plain List.class would lose, so Gson builds typed elements; Date fields use the
		// 14-digit pattern.
		java.lang.reflect.Type gsonType = new com.google.gson.reflect.TypeToken<List<ClazzDynamicMsglist>>(){}.getType();
		// The array is serialised back to text because Gson here parses from a String, not from an
		// org.json object.
		List<ClazzDynamicMsglist> clazzDynamic = gson.fromJson(jsonArray.toString(),gsonType);
		return clazzDynamic;
	}
	/**
	 * 相册
	 * @param request
	 * @return
	 * @throws SchoolException 
	 */
	public List<Albums> getAlbums(AlbumsRequest request) throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		java.lang.reflect.Type gsonType = new com.google.gson.reflect.TypeToken<List<Albums>>(){}.getType();
		List<Albums> albums = gson.fromJson(jsonArray.toString(), gsonType);
		
		return albums;
	}
	/**
	 * 相册明细
	 * @param request
	 * @return
	 * @throws SchoolException 
	 */
  public List<AlbumDetail> getAlbumDetail(AlbumDetailRequest request) throws SchoolException {
	  String response = request(request);
	  JSONObject json = toJSONObject(response);
	  checkResponse(json);
	  JSONArray jsonArray = json.optJSONArray("msglist");
	  // Same TypeToken pattern as getClazzDynamic, for album photo entries.
	  java.lang.reflect.Type t = new com.google.gson.reflect.TypeToken<List<AlbumDetail>>(){}.getType();
	  List<AlbumDetail> albumDetails = gson.fromJson(jsonArray.toString(),t);
	  return albumDetails;
  }
  /**
   * 获取相册评论接口
   * @param request
   * @return
   * @throws SchoolException 
   */
  public List<AlbumComment> getAlbumComment(GetAlbumCommentRequest request) throws SchoolException{
	  String response = request(request);
	  JSONObject json = toJSONObject(response);
	  checkResponse(json);
	  JSONArray jsonArray = json.optJSONArray("msglist");
	  java.lang.reflect.Type t = new com.google.gson.reflect.TypeToken<List<AlbumComment>>(){}.getType();
	  List<AlbumComment> albumComments = gson.fromJson(jsonArray.toString(), t);
	  return albumComments;
	  
  }
  /**
   * 发表相册评论
   * @param request
   * @return
   * @throws SchoolException 
   */
  public Result addAlbumComment(AddAlbumCommentRequest request)throws SchoolException{
	  // No checkResponse; the Result carries the server's result and desc for the caller to check.
	  String response = request(request);
	  JSONObject json = toJSONObject(response);
      Result result = new Result();
	  result.setResult(json.optInt("result"));
	  result.setMessage(json.optString("desc"));
	  
	return result;
	  
  }

	public List<DiscussList> getDiscussList(GetDiscussListRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		// Same Gson list pattern over "msglist" as the album methods.
		java.lang.reflect.Type gsonType = new com.google.gson.reflect.TypeToken<List<DiscussList>>(){}.getType();
		List<DiscussList> discussList = gson.fromJson(jsonArray.toString(),gsonType);
		return discussList;
	}

	
	/**
	 * Maps "homemsg_count", "jobmsg_count" and "safemsg_count" to three counters; a missing key
	 * gives 0.
	 */
	public SmsCount getUnreadNotice(GetUnreadNoticeRequest request)
			throws SchoolException {
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		SmsCount count = new SmsCount();
		count.setHomeSmsCount(json.optInt("homemsg_count"));
		count.setJobSmsCount(json.optInt("jobmsg_count"));
		count.setPinganSmsCount(json.optInt("safemsg_count"));
		return count;
	}
	
   public List<DiscussCommentList> getDiscussCommentList(GetDiscussCommentRequest request) throws SchoolException {
	   String response = request(request);
	   JSONObject json = toJSONObject(response);
	   checkResponse(json);
	   JSONArray jsonArray = json.optJSONArray("msglist");
	   java.lang.reflect.Type gsonType = new com.google.gson.reflect.TypeToken<List<DiscussCommentList>>(){}.getType();
	   List<DiscussCommentList> discussCommentList = gson.fromJson(jsonArray.toString(),gsonType);
		
	   return discussCommentList;
	   
   }
    /**
     * 工作圈评论转发
     * @param request
     * @return
     * @throws SchoolException 
     */
	public List<DiscussReforward> getDiscussReforwardList(DiscussReforwardRequest request) throws SchoolException{
		String response = request(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		java.lang.reflect.Type gsonType = new com.google.gson.reflect.TypeToken<List<DiscussReforward>>(){}.getType();
		// Forward records use the same "msglist" and TypeToken decoding as comments and albums.
		List<DiscussReforward> discussReforwardList = gson.fromJson(jsonArray.toString(), gsonType);
		
		return discussReforwardList;
	}
    
		public Result addDiscuss(AddDiscussRequest request) throws SchoolException {
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
		}
		
		public Result addDiscussComment(AddDiscussCommentRequest request) throws SchoolException{
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
			
		}
		public Result deleteDiscuss(DeleteDiscussRequest request) throws SchoolException{
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
			
		}

		/**
		 * As with the password-recovery overload, setPWDDes receives the config before the request
		 * is prepared and sent.
		 */
		public Result setPwd(SetPwdRequest request) throws SchoolException {
			request.setPWDDes(mConfig);
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
		}
		public DiscussList getDiscussDetail(GetDiscussDetailRequest request) throws SchoolException{
			String response = request(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			// The whole reply, not a "msglist" array, is mapped onto DiscussList; toString() on a
			// String returns the same text.
			DiscussList detail = gson.fromJson(response.toString(), DiscussList.class);
		    	return detail;
			
		}
		
		public AddDiscussPicResult addDiscussPic(AddDiscussPicRequest request) throws SchoolException {
			// Sent through requestFile, then validated and mapped whole onto AddDiscussPicResult.
			String response = requestFile(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			AddDiscussPicResult detail = gson.fromJson(response.toString(), AddDiscussPicResult.class);
			return detail;
			
		}

		public SendPhotoResult sendPhoto(SendPhotoRequest request) throws SchoolException {
			String response = requestFile(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			SendPhotoResult detail = gson.fromJson(response.toString(), SendPhotoResult.class);
			return detail;
			
		}
		/**
		 * Maps each "qqlist" entry: "relation" to name, "dn" to tel and "number" to position.
		 */
		public List<FamiliarityNum> queryFamiliarityNum(QueryFamiliarityNumberRequest request) throws SchoolException {
			String response = request(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			JSONArray jsonArray = json.optJSONArray("qqlist");
			int countQQ = jsonArray.length();
			List<FamiliarityNum> familiarityNums = new ArrayList<FamiliarityNum>(countQQ);
			for (int i = 0; i < countQQ; i++) {
				JSONObject jsonFamiliarityNum = jsonArray.optJSONObject(i);
				FamiliarityNum QQ = new FamiliarityNum();
				QQ.setName(jsonFamiliarityNum.optString("relation"));
				QQ.setTel(jsonFamiliarityNum.optString("dn"));
				QQ.setPosition(jsonFamiliarityNum.optInt("number"));
				familiarityNums.add(QQ);
			}
			return familiarityNums;
		}
		public Result teacherp2pDial(Teacherp2pDialRequest request) throws SchoolException {
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
		}
		
		/**
		 * Same two-level group and member walk as getContacts, but members are P2pDialUser records
		 * with student, parent and relation fields.
		 */
		public List<P2pDialGroup> getP2pDialGroups(GetP2PDialContactsRequest request) throws SchoolException {
			String response = request(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			JSONArray jsonArray = json.optJSONArray("groupList");
			int groupNum = jsonArray.length();
			List<P2pDialGroup> groups = new ArrayList<P2pDialGroup>(groupNum);
			for (int i = 0; i < groupNum; i++) {
				JSONObject jsonGroup = jsonArray.optJSONObject(i);
				P2pDialGroup group = new P2pDialGroup();
				group.setId(jsonGroup.optLong("group_id"));
				group.setName(jsonGroup.optString("group_name"));
				group.setMemberCount(jsonGroup.optInt("group_members_count"));
				// A group without "group_members" gets an empty member list, matching getContacts.
				if (!jsonGroup.isNull("group_members")) {
					JSONArray membersArray = jsonGroup
							.optJSONArray("group_members");
					int memberNum = membersArray.length();
					ArrayList<P2pDialUser> members = new ArrayList<P2pDialUser>(memberNum);
					for (int j = 0; j < memberNum; j++) {
						JSONObject jsonContact = membersArray.optJSONObject(j);
						P2pDialUser contact = new P2pDialUser();
						contact.setId(jsonContact.optLong("id"));
						contact.setStudentname(jsonContact.optString("studentname"));
						contact.setParent(jsonContact.optString("parent"));
						contact.setRelation(jsonContact.optString("relation"));
						contact.setTel(jsonContact.optString("tel"));
						contact.setOrder_status(jsonContact.optInt("order_status"));
						contact.setOrder_des(jsonContact.optString("order_des"));
						members.add(contact);
					}
					group.setP2pMembers(members);
				} else {
					group.setP2pMembers(new ArrayList<P2pDialUser>(0));
				}
				groups.add(group);
			}
			return groups;
		}
		public Result editFamiliarityNum(EditFamiliarityNumberRequest request) throws SchoolException {
			// Goes through dosimpleRequest, so a server refusal arrives as a Result rather than an
			// exception.
			return dosimpleRequest(request);
		}
		/**
		 * 专门处理 不需要解析 返回结果是 result描述和 结果集合的请求
		 * @param request
		 * @return
		 * @throws SchoolException
		 */
		private Result dosimpleRequest(PostRequest request) throws SchoolException{
			// Shared form of the inline Result-returning methods; it accepts any PostRequest and
			// does not call checkResponse.
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
		}
		public List<School> getContactSchools(GetContactSchoolsRequest request) throws SchoolException {
			String response = request(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			JSONArray jsonArray = json.optJSONArray("schoollist");
			int schoolCount = jsonArray.length();
			List<School> schools = new ArrayList<School>(schoolCount);
			for (int i = 0; i < schoolCount; i++) {
				JSONObject jsonSchool = jsonArray.optJSONObject(i);
				School school = new School();
				school.setId(jsonSchool.optLong("id"));
				school.setName(jsonSchool.optString("name"));
				// The school's "clazz_count" is stored through setGroup_count.
				school.setGroup_count(jsonSchool.optInt("clazz_count"));
				schools.add(school);
			}
			return schools;
		}
		public Result feedback(FeedBackRequest  request) throws SchoolException{
			String response = request(request);
			JSONObject json = toJSONObject(response);
			Result result = new Result();
			result.setResult(json.optInt("result"));
			result.setMessage(json.optString("desc"));
			return result;
		}

		

		public SendAttachResult sendAttach(SendAttachRequest request) throws SchoolException {
			// Uses requestFile like sendPhoto; a non-1 result throws before Gson maps the reply
			// onto SendAttachResult.
			String response = requestFile(request);
			JSONObject json = toJSONObject(response);
			checkResponse(json);
			SendAttachResult detail = gson.fromJson(response.toString(), SendAttachResult.class);
			return detail;
			
		}
}
