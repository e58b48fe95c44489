/*
 * Gives callers one entry point to locally stored app data: accounts, classes, SMS and contacts,
 * discussions, albums, school news, app lists, counters and child positions. Each public method
 * forwards its arguments to the single SchoolDB held in mSchoolDb and hands back whatever that
 * call returns. A few methods instead choose between two SchoolDB methods or fix one argument. The
 * constructor builds the SchoolDB through getDb, so it exists before any other call, and the only
 * state kept here is the context and that database object.
 */
package com.ralsarex.mobile72.yn.datasource;

import android.content.ContentValues;
import android.content.Context;

import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.Album;
import com.ralsarex.mobile72.yn.data.Discuss;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.P2pDialGroup;
import com.ralsarex.mobile72.yn.data.ParentClass;
import com.ralsarex.mobile72.yn.data.PopularAppInfo;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;
import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.data.Sms;
import com.ralsarex.mobile72.yn.data.SmsContactGroup;
import com.ralsarex.mobile72.yn.data.SpecialAppInfo;
import com.ralsarex.mobile72.yn.data.TeacherClass;
import com.ralsarex.mobile72.yn.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.yn.data.UserLotteryCount;
import com.ralsarex.mobile72.yn.data.UserNoticeCount;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.data.lbs.Child;
import com.ralsarex.mobile72.yn.data.lbs.Position;
import com.ralsarex.mobile72.yn.datasource.database.SchoolDB;

import java.util.List;

public class DataSource {

	/**
	 * Context passed to SchoolDB when it is created; it is used only inside getDb.
	 */
	private Context mAppContext;

	/**
	 * Shared database object behind every method here; getDb sets it once and reuses it while it
	 * is non-null.
	 */
	private SchoolDB mSchoolDb;

	/**
	 * Calls getDb at once so the SchoolDB is built during construction instead of on the first
	 * data call; the returned value is discarded because getDb already stores it in mSchoolDb.
	 */
	public DataSource(Context app) {
		mAppContext = app;

		getDb();
	}

	/**
	 * Creates the SchoolDB the first time it finds the field null and returns that same instance
	 * afterwards. It is synchronized on this DataSource, so two threads racing on a null field
	 * still produce one SchoolDB; only the check is guarded, not the database work that callers do
	 * afterwards.
	 */
	private synchronized SchoolDB getDb() {
		if (mSchoolDb == null) {
			mSchoolDb = new SchoolDB(mAppContext);
		}
		return mSchoolDb;
	}

	/**
	 * Despite the name, this forwards to replaceAccount instead of an insert method, and the long
	 * it returns is passed back untouched.
	 */
	public long addAccount(ContentValues cv) {
		return getDb().replaceAccount(cv);
	}
	
	public void updateAccountPassword(String accountName, String password) {
		getDb().updateAccountPassword(accountName, password);
	}

	/**
	 * Writes the community access token for the account named by accountName; the IM token goes
	 * through the separate updateIMAccessToken.
	 */
	public void updateAccountSheQuAccessToken(String accountName, String accessToken) {
		getDb().updateSheQuAccessToken(accountName, accessToken);
	}
	
	public Account getIMAccount(String accountName) {
		return getDb().getIMAccount(accountName);
	}

	public Account getDefaultAccount() {
		return getDb().getDefaultAccount();
	}

	public void updateIsDentifyTag(String accountName, int isIndentityTag) {
		getDb().updateIsDentifyTag(accountName, isIndentityTag);
	}

	public boolean insertTeacherClass(String accountName,
			List<TeacherClass> clazzes) {
		return getDb().insertTeacherClass(accountName, clazzes);
	}

	public void insertParentClass(String accountName, List<ParentClass> clazzes) {
		getDb().insertParentClass(accountName, clazzes);
	}

	public void insertSpec(SpecialAppInfo specialAppInfo) {
		getDb().insertSpec(specialAppInfo);
	}

	/**
	 * Forwards to SchoolDB.insertPopularApp; the two method names are spelled differently, so
	 * search for insertPopularApp when following the write path.
	 */
	public void insertPupolar(PopularAppInfo popularAppInfo) {
		getDb().insertPopularApp(popularAppInfo);
	}

	public void delSpec(String id) {
		getDb().delSpec(id);
	}

	/**
	 * Returns the list from SchoolDB.getNowSpec as is, without copying or filtering it.
	 */
	public List<SpecialAppInfo> getSpecnow() {
		List<SpecialAppInfo> specList = getDb().getNowSpec();
		return specList;
	}

	public List<PopularAppInfo> getPopularApps() {
		List<PopularAppInfo> popList = getDb().getPopularApps();
		return popList;
	}

	public Account[] getAccounts() {
		return getDb().getAccounts();
	}

	public int setDefaultAccount(String accountName, boolean isJinPing) {
		return getDb().setDefaultAccount(accountName, isJinPing);
	}

	public int clearDefaultAccount() {
		return getDb().clearDefaultAccount();
	}

	public int deleteAccount(String userName) {
		return getDb().deleteAccount(userName);
	}

	public void clearAccountTable() {
		getDb().clearAccountTable();
	}

	public int updateAccountSyncTeacherClassTime(String accountName,
			long syncTeacherClassTime) {
		return getDb().updateAccountSyncTeacherClassTime(accountName,
				syncTeacherClassTime);
	}

	/**
	 * The three sync-time updates all name their value syncTeacherClassTime, but each one writes
	 * through its own SchoolDB method; here the value goes to updateAccountSyncHSContactTime.
	 */
	public int updateAccountSyncHSContactTime(String accountName,
			long syncTeacherClassTime) {
		return getDb().updateAccountSyncHSContactTime(accountName,
				syncTeacherClassTime);
	}

	public int updateAccountSyncJSContactTime(
			String accountName, long syncTeacherClassTime) {
		return getDb().updateAccountSyncJSContactTime(accountName,
				syncTeacherClassTime);
	}

	public boolean insertHomeSmsContact(String accountName,
			List<SmsContactGroup> smsContactGroupList) {
		return getDb().insertHomeSmsContact(accountName, smsContactGroupList);
	}

	/**
	 * Picks one of two SchoolDB queries: when isContainTel is true it calls the WithTel variant,
	 * otherwise the plain one, and ignoreContacts is passed to whichever one runs. For example,
	 * (acct, false, true) reaches getHomeSmsContactGroupsWithTel(acct, false).
	 */
	public List<SmsContactGroup> getHomeSmsContactGroups(String accountName,
			boolean ignoreContacts, boolean isContainTel) {
		if (isContainTel) {
			return getDb().getHomeSmsContactGroupsWithTel(accountName,
					ignoreContacts);
		} else {
			return getDb()
					.getHomeSmsContactGroups(accountName, ignoreContacts);
		}
	}

	public boolean insertJobSmsContact(String accountName,
			List<SmsContactGroup> smsContactGroupList) {
		return getDb().insertJobSmsContact(accountName, smsContactGroupList);
	}

	/**
	 * Same branching as getHomeSmsContactGroups, applied to the job contact queries.
	 */
	public List<SmsContactGroup> getJobSmsContactGroups(String accountName,
			boolean ignoreContacts, boolean isContainTel) {
		if (isContainTel) {
			return getDb().getJobSmsContactGroupsWithTel(accountName,
					ignoreContacts);
		} else {
			return getDb().getJobSmsContactGroups(accountName, ignoreContacts);
		}
	}

	public boolean insertSms(String accountName, int smsType, int phoneType, String isRead,
			List<Sms> smsList, boolean clearLocalData) {
		return getDb().insertSms(accountName, smsType, phoneType, isRead, smsList,
				clearLocalData);
	}

	/**
	 * Mirrors insertSms but writes through SchoolDB.insertReceivedSms, passing every argument,
	 * including clearLocalData, unchanged.
	 */
	public boolean insertReceivedSms(String accountName, int smsType,
			int phoneType, String isRead, List<Sms> smsList,
			boolean clearLocalData) {
		return getDb().insertReceivedSms(accountName, smsType, phoneType, isRead,
				smsList, clearLocalData);
	}

	/**
	 * Fixes the type argument of SchoolDB.getSms at 1; getHomeOutboxSms uses 2 and getPAInboxSms
	 * uses 7, while getSms below lets the caller pass any type.
	 */
	public List<LocalSmsMeta> getHomeInboxSms(String accountName,
			String searchStr, int phoneType) {
		return getDb().getSms(accountName, 1, searchStr, phoneType);
	}

	public List<LocalSmsMeta> getHomeOutboxSms(String accountName,
			String searchStr, int phoneType) {
		return getDb().getSms(accountName, 2, searchStr, phoneType);
	}
	
	public List<LocalSmsMeta> getPAInboxSms(String accountName,
			String searchStr, int phoneType) {
		return getDb().getSms(accountName, 7, searchStr, phoneType);
	}

	/**
	 * General form of the three fixed-type readers above; passing type 1 makes the same call as
	 * getHomeInboxSms.
	 */
	public List<LocalSmsMeta> getSms(String accountName, int type,
			String searchStr, int phoneType) {

		return getDb().getSms(accountName, type, searchStr, phoneType);
	}

	/**
	 * Unlike getSms, the last argument here is the read-state filter isRead rather than a phone
	 * type, and the query goes to getReceivedSms.
	 */
	public List<LocalSmsMeta> getReceivedSms(String accountName, int type,
			String searchStr, int isRead) {

		return getDb().getReceivedSms(accountName, type, searchStr, isRead);
	}

	public boolean insertDiscusses(String accountName, long classRemoteId,
			List<Discuss> discussMetaList, boolean clearLocalData) {
		return getDb().insertDiscusses(accountName, classRemoteId,
				discussMetaList, clearLocalData);
	}

	public List<Discuss> getDiscusses(String accountName, long classRemoteId) {
		return getDb().getDiscusses(accountName, classRemoteId);
	}

	public boolean insertAlbums(String accountName, long classRemoteId,
			List<Album> albumMetaList, boolean clearLocalData) {
		// Forwards to SchoolDB.insertAlbumes, and getAlbums reads through getAlbumes; use those
		// spellings when tracing the database side.
		return getDb().insertAlbumes(accountName, classRemoteId, albumMetaList,
				clearLocalData);
	}

	public List<Album> getAlbums(String accountName, long classRemoteId) {
		return getDb().getAlbumes(accountName, classRemoteId);
	}

	public boolean insertSchoolNews(String accountName,
			List<SchoolNews> schoolNewsMetaList, boolean clearLocalData) {
		return getDb().insertSchoolNews(accountName, schoolNewsMetaList,
				clearLocalData);

	}

	public List<SchoolNews> getSchoolNews(String accountName) {
		return getDb().getSchoolNews(accountName);
	}

	public boolean insertTeacherFamiliarityNumbers(String accountName,
			List<TeacherFamiliarityNumber> tfnList) {
		return getDb().insertTeacherFamiliarityNumbers(accountName, tfnList);
	}

	public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(
			String accountName) {
		return getDb().getTeacherFamiliarityNumbers(accountName);
	}

	/**
	 * Plural name, but it removes one entry: it forwards a single TeacherFamiliarityNumber to
	 * deleteTeacherFamiliarityNumber and returns that method's int result.
	 */
	public int deleteTeacherFamiliarityNumbers(String accountName,
			TeacherFamiliarityNumber tfn) {
		return getDb().deleteTeacherFamiliarityNumber(accountName, tfn);
	}

	public boolean insertP2pDialGroups(String accountName,
			List<P2pDialGroup> groups) {
		return getDb().insertP2pDialGroup(accountName, groups);
	}

	public boolean insertP2pDialUser(String accountName,
			List<P2pDialGroup> groups) {
		return getDb().insertP2pDialUser(accountName, groups);
	}

	public List<P2pDialGroup> getP2pDialGroups(String accountName) {
		// Always passes false as the second argument to SchoolDB.getP2pDialGroups, so callers
		// cannot choose that flag here.
		return getDb().getP2pDialGroups(accountName, false);
	}

	public boolean insertContact(String accountName,
			List<ClazzWorkContactGroup> groupList) {

		return getDb().insertContacts(accountName, groupList);

	}

	public List<ClazzWorkContactGroup> getContactGroups(String accountName,
			boolean ignoreContacts) {
		return getDb().getContactGroups(accountName, ignoreContacts);

	}
	
	//获取联系人
	public ClazzWorkContact getContactById(String accountName, long remoteId) {
		return getDb().getContactById(accountName, remoteId);
	}
	
	//获取联系人组
		public ClazzWorkContactGroup getContactGroupById(String accountName, long remoteId) {
			// Always passes true as the third argument to SchoolDB.getContactGroupById, so callers
			// cannot change it.
			return getDb().getContactGroupById(accountName, remoteId,true);
		}

	public boolean insertSMSNotice(String NoticeKey) {
		return getDb().insertSMSNotice(NoticeKey);

	}

	public long replaceSMSNotice(ContentValues cv) {
		return getDb().replaceSMSNotice(cv);
	}

	/**
	 * Despite the Count name, the result is a Boolean taken directly from
	 * SchoolDB.getSMSNoticeCount.
	 */
	public Boolean getSMSNoticeCount(String NoticeKey) {
		return getDb().getSMSNoticeCount(NoticeKey);
	}

	/**删除该账号的数据(保留账号信息) */
	public void deleteDataByAccountName(String accountName) {
		// Runs eight per-table deletes in a fixed sequence: albums, discussions, parent classes,
		// SMS, SMS contacts, SMS contact groups, teacher classes and school news, each one as a
		// separate SchoolDB call. The account row is left in place. Familiarity numbers, P2P dial
		// groups, contacts, positions and the lottery, notice and secure counters are not among
		// the tables cleared here.
		getDb().deleteAlbum(accountName);
		getDb().deleteDiscuss(accountName);
		getDb().deleteParentClass(accountName);
		getDb().deleteSms(accountName);
		getDb().deleteSmsContact(accountName);
		getDb().deleteSmsContactGroup(accountName);
		getDb().deleteTeacherClass(accountName);

		getDb().deleteSchoolNews(accountName);
	}

	/**
	 * 保存用户资源筛选条件信息
	 */
	public boolean insertResourceCondition(String accountTableName,
			String version, String grade) {
		return getDb().insertResourceCondition(accountTableName, version, grade);
	}

	/**
	 * 资源中心获取用户筛选条件信息
	 */
	public ResourceConditionClass getResourceConditionClass(String accountName) {
		return getDb().getResourceConditionClass(accountName);
	}

	/**
	 * 插入用户抽奖次数信息
	 */
	public boolean insertUserLotteryCount(UserLotteryCount userLotteryCount) {
		return getDb().insertUserLotteryCount(userLotteryCount);
	}

	public UserLotteryCount getUserLotteryCount(String accountName,
			String activityCode) {
		return getDb().getUserLotteryCount(accountName, activityCode);
	}

	public boolean insertposition(String accountName, String childName,
			String dn, String longitude, String latitude, String reportdate,
			String reporttype, String address) {
		// All position fields, including longitude, latitude and report date, arrive as strings
		// and go to SchoolDB.insertposition unchanged, with no parsing or checking here.
		return getDb().insertposition(accountName, childName, dn, longitude,
				latitude, reportdate, reporttype, address);

	}

	public List<Child> getChildren(String accountName) {
		return getDb().getChildren(accountName);
	}

	public List<Position> getPositionsbyChildDn(String accountName, String dn) {
		// Reads the positions of one child, selected by its dn string within the given account.
		return getDb().getPositionsbyChildDn(accountName, dn);
	}

	// 更新账号里面的IM token
	public void updateIMAccessToken(String accountName, String accessToken) {
		getDb().updateIMAccessToken(accountName, accessToken);
	}

	/**
	 * 保存用户未读消息条数
	 */
	public boolean insertUserNoticeCount(UserNoticeCount userNoticeCount) {
		return getDb().insertUserNoticeCount(userNoticeCount);
	}

	public UserNoticeCount getUserNoticeCount(final String accountName) {
		return getDb().getUserNoticeCount(accountName);
	}

	/**
	 * 插入用户安全未读消息条数
	 */
	public boolean insertUserSecureCount(UserSecureCount userSecureCount){
		return getDb().insertUserSecureCount(userSecureCount);
	}
	
	public UserSecureCount getUserSecureCount(String accountName){
		return getDb().getUserSecureCount(accountName);
	}
}
