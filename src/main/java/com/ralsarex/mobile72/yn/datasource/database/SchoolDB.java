/*
 * Stores a school app's local data in one SQLite database. The data covers accounts and their
 * classes, home and job contact books, sent and received messages, and serialized discussion,
 * album, news and dial-group objects. It also holds app lists, child positions and per-account
 * counters. Most tables carry an account_name column that reads and writes filter on, so several
 * accounts' rows share the same tables. Bulk writers usually delete an account's old rows, then
 * insert the new list through compiled statements inside a transaction, and report failure by
 * returning false or 0. Readers walk a cursor by its row count and close it before returning plain
 * arrays or lists. Triggers tie contact and dial-user rows to their groups, and another clears the
 * default flag before each account insert.
 */
package com.ralsarex.mobile72.yn.datasource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.Album;
import com.ralsarex.mobile72.yn.data.Discuss;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.P2pDialGroup;
import com.ralsarex.mobile72.yn.data.P2pDialUser;
import com.ralsarex.mobile72.yn.data.ParentClass;
import com.ralsarex.mobile72.yn.data.PopularAppInfo;
import com.ralsarex.mobile72.yn.data.ResourceConditionClass;
import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.data.Sms;
import com.ralsarex.mobile72.yn.data.SmsContact;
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
import com.ralsarex.mobile72.yn.data.utils.CursorHelper;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As a SQLiteOpenHelper, the database opens lazily on the first getReadableDatabase or
 * getWritableDatabase call, which runs onCreate or onUpgrade as needed. The helper caches the
 * opened database, so every method here shares one connection and its transaction state.
 */
public class SchoolDB extends SQLiteOpenHelper implements DataSchema {

	/**
	 * Opens schema version 18. Raising this number makes the platform call onUpgrade on the next
	 * open, and onUpgrade wipes every table.
	 */
	public SchoolDB(Context context) {
		super(context, "school_hj.db ", null, 18);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// account_name is unique, so a second plain insert with the same name fails with a
		// constraint error. Sync dates, ids and flags are integers, while tokens and profile
		// fields are text.
		db.execSQL("create table account(_id integer primary key autoincrement,account_name text not null,account_password text,xxt_access_token text,sq_access_token text,user_id integer,user_name text,user_type integer,flag_is_default integer,last_login_date integer,current_class_id integer,current_class_name text,last_sync_teacher_class_date integer,last_sync_home_sms_contact integer,last_sync_job_sms_contact integer,remember integer,im_token text,im_id integer,city_name text,tel text,grade text,school text,is_open_secure integer,is_open_phone integer,is_need_dentify integer,unique (account_name));");
		// Before any insert into account, every row flagged default is reset to 0, so right after
		// the insert only the new row can carry flag 1. getDefaultAccount needs exactly one
		// flagged row and returns null otherwise.
		db.execSQL("create trigger account_insert before insert on account begin update account set flag_is_default = 0 where flag_is_default = 1; end;");

		// Holds one row per child of a parent account. id and name hold the child's id and name,
		// which getParentClass maps to setChildId and setChildName, and class_id and class_name
		// hold that child's class.
		db.execSQL("create table parent_class(_id integer primary key autoincrement,account_name text,id integer,name text,class_id integer,class_name text ,is_open_phone integer);");

		db.execSQL("create table teacher_class(_id integer primary key autoincrement,account_name text not null,class_id integer not null,class_name text not null);");

		// sms and receivedsms share the same layout. Rows are keyed in practice by account_name,
		// sms_month, sms_box_type and sms_type, which are the columns the clear and get methods
		// filter on.
		db.execSQL("create table sms(_id integer primary key autoincrement,account_name text not null,sms_id integer,sms_type integer,sms_box_type integer,sms_content text,sms_timestamp text,sms_receiver_name text,sms_sender_id integer,sms_sender_name text,sms_student_id integer,sms_flag_read INTEGER,sms_flag_favorite INTEGER,sms_month text);");

		db.execSQL("create table receivedsms(_id integer primary key autoincrement,account_name text not null,sms_id integer,sms_type integer,sms_box_type integer,sms_content text,sms_timestamp text,sms_receiver_name text,sms_sender_id integer,sms_sender_name text,sms_student_id integer,sms_flag_read INTEGER,sms_flag_favorite INTEGER,sms_month text);");

		// 家校联系人组
		db.execSQL("create table sms_contact_group(_id integer primary key autoincrement,account_name TEXT NOT NULL,id INTEGER,name TEXT,member_count INTEGER,contact_type integer);");

		// group_id holds the owning group's id value from sms_contact_group, not its _id.
		// contact_type on the group table separates the books: insertHomeSmsContact writes 1 and
		// insertJobSmsContact writes 2.
		db.execSQL("CREATE TABLE sms_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,group_id INTEGER,id INTEGER,name TEXT,province TEXT,telphone TEXT,order_state INTEGER,order_desc TEXT);");

		// Deleting a sms_contact_group row removes every sms_contact row whose group_id equals the
		// deleted row's id. The match ignores account_name and contact_type, so contacts filed
		// under that group id by any account or book are removed as well.
		db.execSQL("create trigger group_delete after delete on sms_contact_group begin  delete from sms_contact where group_id=old.id; end;");

		// discuss, album, schoolnews, teacherfnum and the p2p tables keep whole objects as BLOBs
		// from SerializableUtils.toByteArray. Only the columns needed for filtering are stored
		// separately.
		db.execSQL("create TABLE discuss(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,class_id INTEGER,discuss BLOB,forwarded_discuss BLOB);");

		db.execSQL("create table album(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,class_id INTEGER,album BLOB);");

		db.execSQL("create table schoolnews(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,school_news BLOB);");

		db.execSQL("create TABLE teacherfnum(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,number INTEGER,teacherfnum BLOB);");

		db.execSQL("create TABLE p2pdialgroup(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,id INTEGER,P2pDialGroup BLOB);");

		db.execSQL("create TABLE p2pdialuser(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,group_id INTEGER,P2pDialUser BLOB);");

		// Deleting a p2pdialgroup row removes every p2pdialuser row with the same group_id,
		// regardless of account_name.
		db.execSQL("create trigger p2pgroup_delete after delete on p2pdialgroup begin  delete from p2pdialuser where group_id=old.id; end;");

		// insertContacts never writes type, desc or role, so those columns stay NULL for rows it
		// creates.
		db.execSQL("create table clazzwork_contact_group(_id integer primary key autoincrement,account_name TEXT NOT NULL,id INTEGER,name TEXT,type TEXT,desc TEXT,role INTEGER,member_count INTEGER);");

		db.execSQL("CREATE TABLE clazzwork_contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT,group_id INTEGER,id INTEGER,remote_id INTEGER,name TEXT,head_image TEXT,type INTEGER);");

		// Deleting a clazzwork_contact_group row removes every clazzwork_contact row whose
		// group_id equals the deleted id, again without checking account_name.
		db.execSQL("create trigger clgroup_delete after delete on clazzwork_contact_group begin  delete from clazzwork_contact where group_id=old.id; end;");

		// 智能推送通知表
		db.execSQL("CREATE TABLE smsnotice(_id INTEGER PRIMARY KEY AUTOINCREMENT,smsid text  not null,unique (smsid));");

		// 创建选择资源类型
		db.execSQL("create table resource_condition(_id integer primary key autoincrement,account_name text not null,select_version text not null,select_grade text not null);");
		
		// 孩子信息
		db.execSQL("create table child(_id integer primary key autoincrement,account_name text not null,name text not null,dn text );");

		// 位置消息
		db.execSQL("create table position(_id integer primary key autoincrement,account_name text not null,dn text not null,longitude text,latitude text,reportdate text,reporttype text,address text);");

		//创建特供应用表
		db.execSQL("create table spec(appid text not null,appname text not null,appicon text not null,appurl text not null,apppackagename text );");
		
		//城市热点表
		db.execSQL("create table pupolarapp(appid text not null,appname text not null,appurl text not null,appicon text,androidpopwinurl text );");

		// All lottery columns are text. insertUserLotteryCount keeps one row per account_name and
		// lottery_time pair. getUserLotteryCount reads the columns back by position, so this
		// column order must match its indexes.
		db.execSQL("create table lottery_count(_id integer primary key autoincrement,account_name text not null,lottery_time text not null,lottery_type_10 text not null,lottery_type_15 text not null,lottery_type_20 text not null,lottery_win text not null);");

		// insertUserNoticeCount keeps one row per account. The counts are bound as strings, but
		// INTEGER affinity stores numeric text as integers. getUserNoticeCount reads columns 1 to
		// 5 by index.
		db.execSQL("create table yn_notice_count(_id integer primary key autoincrement,account_name text not null,msg_notice_bgdx_count INTEGER,msg_notice_jxhd_count INTEGER,msg_content text,msg_type text);");

		// msg_count is column 2 here even though insertUserSecureCount lists it last. The insert
		// names its columns, so its order does not matter. getUserSecureCount reads by index and
		// depends on this layout.
		db.execSQL("create table yn_secure_count(_id integer primary key autoincrement,account_name text not null,msg_count INTEGER,mobile text,title text,message text,notify_content text);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.e("SchoolDB", "onUpgrade");
		// Any version change, whatever oldVersion is, drops every table including account and
		// rebuilds an empty schema. All locally stored data, saved logins included, is lost.
		// Dropping a table drops its triggers too, and onCreate recreates them.
		deleteAllTable(db);
		onCreate(db);
	}

	/**
	 * IF EXISTS lets this run without error on a schema missing some tables. Every table that
	 * onCreate creates needs a line here. Otherwise the recreate in onUpgrade fails, because
	 * onCreate's create statements lack IF NOT EXISTS.
	 */
	private void deleteAllTableExceptAccount(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS parent_class");
		db.execSQL("DROP TABLE IF EXISTS teacher_class");
		db.execSQL("DROP TABLE IF EXISTS sms");
		db.execSQL("DROP TABLE IF EXISTS receivedsms");
		db.execSQL("DROP TABLE IF EXISTS sms_contact_group");
		db.execSQL("DROP TABLE IF EXISTS sms_contact");
		db.execSQL("DROP TABLE IF EXISTS discuss");
		db.execSQL("DROP TABLE IF EXISTS album");
		db.execSQL("DROP TABLE IF EXISTS schoolnews");
		db.execSQL("DROP TABLE IF EXISTS teacherfnum");
		db.execSQL("DROP TABLE IF EXISTS p2pdialgroup");
		db.execSQL("DROP TABLE IF EXISTS p2pdialuser");
		db.execSQL("DROP TABLE IF EXISTS clazzwork_contact_group");
		db.execSQL("DROP TABLE IF EXISTS clazzwork_contact");
		db.execSQL("DROP TABLE IF EXISTS smsnotice");
		db.execSQL("DROP TABLE IF EXISTS resource_condition");
		db.execSQL("DROP TABLE IF EXISTS child");
		db.execSQL("DROP TABLE IF EXISTS position");
		db.execSQL("DROP TABLE IF EXISTS spec");
		db.execSQL("DROP TABLE IF EXISTS pupolarapp");
		db.execSQL("DROP TABLE IF EXISTS lottery_count");
		db.execSQL("DROP TABLE IF EXISTS yn_notice_count");
		db.execSQL("DROP TABLE IF EXISTS yn_secure_count");
	}

	/**
	 * Drops account and then all other tables. This is the only cleanup that onUpgrade performs.
	 */
	private void deleteAllTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS account");
		deleteAllTableExceptAccount(db);
	}

	/**
	 * These three delegate to the cached writable database, so begin, success and end calls issued
	 * by different methods all act on one connection. Android transactions nest: an inner
	 * endTransaction without setTransactionSuccessful makes the whole outer transaction roll back.
	 */
	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	/**
	 * Runs one UPDATE in its own transaction and returns the number of changed rows. Any exception
	 * is printed and swallowed. In that case 0 is returned, and the transaction rolls back because
	 * setTransactionSuccessful was never reached.
	 */
	protected int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		int records = 0;
		try {
			beginTransaction();
			records = getWritableDatabase().update(table, values, whereClause,
					whereArgs);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return records;
	}

	/**
	 * Inserts one row in its own transaction. SQLiteDatabase.insert returns the new row id, or -1
	 * when the platform logs an error instead of throwing. 0 comes back only when an exception was
	 * caught.
	 */
	protected long insert(String table, ContentValues values) {
		long records = 0;
		try {
			beginTransaction();
			records = getWritableDatabase().insert(table, null, values);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return records;
	}

	/**
	 * Hands the open cursor to the caller, who must close it. Unlike the write helpers, this
	 * catches nothing.
	 */
	protected Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		Cursor cursor = getReadableDatabase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		return cursor;
	}

	/**
	 * Deletes in its own transaction and returns the row count, or 0 on exception. A delete from a
	 * group table fires the matching trigger inside the same transaction.
	 */
	protected int delete(String table, String whereClause, String[] whereArgs) {
		int records = 0;
		try {
			beginTransaction();
			records = getWritableDatabase().delete(table, whereClause,
					whereArgs);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}

		return records;
	}

	/**
	 * Passes the row to DBUtils.replaceValues on the writable database and returns its result. No
	 * transaction is opened here.
	 */
	public long replaceAccount(ContentValues cv) {
		return DBUtils.replaceValues(getWritableDatabase(),
				"account", cv);

	}

	/**
	 * Same delegation for smsnotice, whose smsid column is unique.
	 */
	public long replaceSMSNotice(ContentValues cv) {
		return DBUtils.replaceValues(getWritableDatabase(),
				"smsnotice", cv);
	}

	/**
	 * Adds one spec row without deleting first, and spec has no unique key. Inserting the same
	 * appid twice therefore leaves two rows, and delSpec removes all rows with that appid.
	 * bindString throws IllegalArgumentException on null, so a null field makes this return false
	 * with nothing written.
	 */
	public boolean insertSpec(SpecialAppInfo sai) {
		try {
			beginTransaction();
			String sql1 = "insert into spec(appid,appname,appicon,appurl,apppackagename) values (?,?,?,?,?)";
			SQLiteStatement state1 = getWritableDatabase().compileStatement(sql1);
			// cnt walks the placeholders in the same order as the column list, starting at 1 as
			// SQLite binding requires.
			int cnt = 1;
			state1.bindString(cnt++, sai.getAppid());
			
			state1.bindString(cnt++, sai.getAppname());
			
			state1.bindString(cnt++, sai.getAppicon());
			
			state1.bindString(cnt++, sai.getAppurl());
			
			state1.bindString(cnt++, sai.getApppackname());
			
			state1.execute();
			state1.close();
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			endTransaction();
		}
	}
	
	public boolean insertPopularApp(PopularAppInfo popularAppInfo){
		// Deleting earlier rows with this appid keeps one row per appid. The delete runs outside
		// the transaction below, so it stays committed even if the insert fails.
		getWritableDatabase().delete("pupolarapp","appid=?",new String[]{popularAppInfo.getAppid()});
		try {
			beginTransaction();
			String sql1 = "insert into pupolarapp(appid,appname,appurl,appicon,androidpopwinurl) values (?,?,?,?,?)";
			SQLiteStatement state1 = getWritableDatabase().compileStatement(sql1);
			int cnt = 1;
			state1.bindString(cnt++, popularAppInfo.getAppid());
			
			state1.bindString(cnt++, popularAppInfo.getAppname());
			
			state1.bindString(cnt++, popularAppInfo.getAppurl());
			
			state1.bindString(cnt++, popularAppInfo.getAppicon());
			
			state1.bindString(cnt++, popularAppInfo.getAndroidpopwinurl());
			
			state1.execute();
			state1.close();
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			endTransaction();
		}
	}

	/**
	 * insert lottery counts
	 *
	 */
	public boolean insertUserLotteryCount(UserLotteryCount userLotteryCount) {

		// Removes the row for this account and lottery_time so each pair has at most one row. This
		// delete commits on its own, before the insert transaction starts.
		getWritableDatabase().delete(
		        "lottery_count",
		        "account_name=? and lottery_time=?",
		        new String[] { userLotteryCount.getAccountname(), userLotteryCount.getLottery_time() });
		try {
			beginTransaction();
			String sql = "insert into lottery_count(account_name,lottery_time,lottery_type_10,lottery_type_15,lottery_type_20,lottery_win) values (?,?,?,?,?,?)";

			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
			int cnt = 1;

			insert.bindString(cnt++, userLotteryCount.getAccountname());
			insert.bindString(cnt++, userLotteryCount.getLottery_time());
			insert.bindString(cnt++, userLotteryCount.getLottery_type_10());
			insert.bindString(cnt++, userLotteryCount.getLottery_type_15());
			insert.bindString(cnt++, userLotteryCount.getLottery_type_20());
			insert.bindString(cnt++, userLotteryCount.getLottery_win());
			insert.execute();
			insert.close();
			setTransactionSuccessful();
			return true;
		}

		catch (SQLException ex) {
			// Only SQLException lands here. An IllegalArgumentException from binding a null getter
			// result reaches the caller, after the finally block ends the transaction without
			// success.
			ex.printStackTrace();
			return false;
		}

		finally {
			endTransaction();
		}
	}

	/**
	 * Records that an SMS id has been seen. smsid is unique, so inserting an id already present
	 * makes execute throw a constraint exception, which is caught and returned as false.
	 */
	public boolean insertSMSNotice(String smsID) {
		try {
			beginTransaction();
			String sql1 = "insert into smsnotice(smsid) values (?)";
			SQLiteStatement insert = getWritableDatabase().compileStatement(
					sql1);
			int cnt = 1;
			insert.bindString(cnt++, smsID);
			insert.execute();
			insert.close();
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Returns whether smsnotice holds the id, not a count: true as soon as the query finds at
	 * least one row. An exception while counting is swallowed and leaves false.
	 */
	public Boolean getSMSNoticeCount(String SMSID) {

		Cursor cursor = getReadableDatabase().query("smsnotice",
				null, "smsid=?",
				new String[] { SMSID }, null, null, null);
		boolean exist = false;
		try {
			if (cursor.getCount() > 0) {
				exist = true;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return exist;
	}

	/**
	 * Writes 1 or 0 into flag_is_default for the named account and returns the changed-row count,
	 * which is 0 for an unknown name. Other rows keep their flag. To leave this account as the
	 * only default, call clearDefaultAccount first.
	 */
	public int setDefaultAccount(String account, boolean isDefault) {
        // -1 is only an initial value; both branches below overwrite it.
        int flagIsDefault=-1;
        if(isDefault){
            flagIsDefault=1;
        }else {
        	flagIsDefault=0;
        }
		
		
		ContentValues values = new ContentValues();
		values.put("flag_is_default",
				Integer.valueOf(flagIsDefault));
		return update("account", values,
				"account_name=?", new String[] { account });
	}

	/**
	 * The null where clause updates every account row.
	 */
	public int clearDefaultAccount() {
		ContentValues values = new ContentValues();
		values.put("flag_is_default", Integer.valueOf(0));
		return update("account", values, null, null);
	}

	/**
	 * Updates directly, without the transactional helper and without returning a count. An unknown
	 * account name simply changes no rows.
	 */
	public void updateAccountPassword(String account, String password) {
		ContentValues cv = new ContentValues();
		cv.put("account_password", password);
		getWritableDatabase().update("account", cv,
				"account_name=?", new String[] { account });
	}

	/**
	 * Same direct update as updateAccountPassword, applied to sq_access_token.
	 */
	public void updateSheQuAccessToken(String account, String sqAccessToken) {
		ContentValues cv = new ContentValues();
		cv.put("sq_access_token", sqAccessToken);
		getWritableDatabase().update("account", cv,
				"account_name=?", new String[] { account });
	}

	/**
	 * The three sync-time setters differ only in which last_sync column updateAccountSyncTime
	 * writes.
	 */
	public int updateAccountSyncTeacherClassTime(String accountName,
			long timestamp) {
		return updateAccountSyncTime(accountName,
				"last_sync_teacher_class_date", timestamp);
	}

	public int updateAccountSyncHSContactTime(String accountName,long timestamp) { 
		return updateAccountSyncTime(accountName,
				"last_sync_home_sms_contact", timestamp);
	}

	public int updateAccountSyncJSContactTime(String accountName, long timestamp) {
		return updateAccountSyncTime(accountName,
				"last_sync_job_sms_contact", timestamp);
	}
	
	/**
	 * columnName becomes a key in ContentValues, so it must name an account column. The callers
	 * above pass only the three last_sync columns.
	 */
	private int updateAccountSyncTime(String accountName, String columnName,
			long timestamp) {
		ContentValues values = new ContentValues();
		values.put(columnName, Long.valueOf(timestamp));
		return update("account", values,
				"account_name=?",
				new String[] { accountName });
	}

	/**
	 * Removes only the account row. The account's rows in other tables remain until their own
	 * delete methods are called.
	 */
	public int deleteAccount(String account) {
		return delete("account", "account_name=?", new String[] { account });
	}

	/**
	 * Reads only name, password, remember and user_type, by their position in the column array,
	 * with rows in table order. An empty table yields an empty array.
	 */
	public Account[] getAccounts() {

		Cursor cursor = getReadableDatabase().query(
				"account",
				new String[] { "account_name",
						"account_password",
						"remember",
						"user_type" }, null, null, null, null,
				null);
		final int numRows = cursor.getCount();
		// On an empty cursor moveToFirst returns false, but the loop then runs zero times;
		// iteration is driven by the row count, not by the cursor's return values.
		cursor.moveToFirst();

		final Account[] accounts = new Account[numRows];
		for (int i = 0; i < numRows; ++i) {
			accounts[i] = new Account();
			accounts[i].setAccountName(cursor.getString(0));
			accounts[i].setAccountPassword(cursor.getString(1));
			accounts[i].setRemember(cursor.getInt(2));
			accounts[i].setUserType(cursor.getInt(3));
			cursor.moveToNext();
		}
		cursor.close();
		return accounts;
	}
	/**
	 * Looks up an account by account_name. The unique key allows 0 or 1 rows, and 0 returns null.
	 * On a hit, two more queries attach the account's teacher and parent classes.
	 */
	public  Account getIMAccount(String user_name){
		Cursor cursor = getReadableDatabase().query(
				"account",
				null, "account_name = ?",
				new String[] { user_name }, null, null, null);
		final int numRows = cursor.getCount();
		cursor.moveToFirst();
		Account account = null;
		if (numRows == 1) {
			account = Account.fromCursor(cursor);
			String accountName = account.getAccountName();
			account.setTeacherClass(getTeacherClass(accountName));
			account.setParentClass(getParentClass(accountName));// 获得家长用户

			cursor.close();
		} else {
			cursor.close();
		}

		return account;
	}

	/**
	 * Returns the account whose flag_is_default is 1, with its classes attached. When no row or
	 * more than one row is flagged, the result is null.
	 */
	public Account getDefaultAccount() {
		Cursor cursor = getReadableDatabase().query(
				"account",
				null, "flag_is_default = ?",
				new String[] { String.valueOf(1) }, null, null, null);
		final int numRows = cursor.getCount();
		cursor.moveToFirst();
		Account account = null;
		if (numRows == 1) {
			account = Account.fromCursor(cursor);
			String accountName = account.getAccountName();
			account.setTeacherClass(getTeacherClass(accountName));
			account.setParentClass(getParentClass(accountName));// 获得家长用户

			cursor.close();
		} else {
			cursor.close();
		}

		return account;
	}

	/**
	 * Maps the account's parent_class rows by column position. id and name become the child id and
	 * name; class_id and class_name become the class. Returns an empty array when the account has
	 * no rows.
	 */
	public ParentClass[] getParentClass(String account) {
		Cursor cursor = getReadableDatabase().query(
				"parent_class",
				new String[] { "id",
						"name",
						"class_id",
						"class_name",
						"is_open_phone" },
				"account_name = ?",
				new String[] { account }, null, null, null);
		final int numRows = cursor.getCount();
		cursor.moveToFirst();

		final ParentClass[] pcs = new ParentClass[numRows];
		for (int i = 0; i < numRows; ++i) {
			pcs[i] = new ParentClass();
			pcs[i].setChildId(cursor.getLong(0));
			pcs[i].setChildName(cursor.getString(1));
			pcs[i].setClassId(cursor.getLong(2));
			pcs[i].setClassName(cursor.getString(3));
			pcs[i].setIs_open_phone(cursor.getLong(4));
			cursor.moveToNext();
		}
		cursor.close();
		return pcs;

	}

	/**
	 * Same pattern for teacher_class: class_id and class_name become the TeacherClass id and name.
	 */
	public TeacherClass[] getTeacherClass(String account) {
		Cursor cursor = getReadableDatabase().query(
				"teacher_class",
				new String[] { "class_id",
						"class_name" },
				"account_name = ?",
				new String[] { account }, null, null, null);
		final int numRows = cursor.getCount();
		cursor.moveToFirst();

		final TeacherClass[] tcs = new TeacherClass[numRows];
		for (int i = 0; i < numRows; ++i) {
			tcs[i] = new TeacherClass();
			tcs[i].setId(cursor.getLong(0));
			tcs[i].setName(cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		return tcs;
	}

	/**
	 * 插入家长信息
	 * 
	 */
	public void insertParentClass(String accountName, List<ParentClass> clsses) {

		// Replaces the account's parent classes. Old rows are deleted first, outside the
		// transaction, and then one reused statement inserts each list item. An empty list leaves
		// the account with no rows. A null name makes bindString throw IllegalArgumentException,
		// which is not caught here and reaches the caller after the inserts roll back.
		getWritableDatabase().delete("parent_class",
				"account_name=?",
				new String[] { accountName });
		try {
			beginTransaction();
			String sql = "insert into parent_class(account_name,id,name,class_id,class_name,is_open_phone) values (?,?,?,?,?,?)";

			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);

			ParentClass item;
			int size = clsses.size();
			for (int i = 0; i < size; i++) {
				item = clsses.get(i);
				// Fixed indexes rebind all six placeholders for each item, so no value from the
				// previous item carries into the next execute.
				insert.bindString(1, accountName);
				insert.bindLong(2, item.getChildId());
				insert.bindString(3, item.getChildName());
				insert.bindLong(4, item.getClassId());
				insert.bindString(5, item.getClassName());
				insert.bindLong(6, item.getIs_open_phone());

				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}

	}

	/**
	 * Replaces the account's teacher classes the same way insertParentClass does. Returns true
	 * once the inserts commit and false on SQLException.
	 */
	public boolean insertTeacherClass(String accountName,
			List<TeacherClass> clsses) {
		getWritableDatabase().delete("teacher_class",
				"account_name=?",
				new String[] { accountName });
		try {
			beginTransaction();
			String sql = "insert into teacher_class(account_name,class_id,class_name) values (?,?,?)";

			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);

			TeacherClass item;
			int size = clsses.size();
			for (int i = 0; i < size; i++) {
				int cnt = 1;
				item = clsses.get(i);
				insert.bindString(cnt++, accountName);
				insert.bindLong(cnt++, item.getId());
				insert.bindString(cnt++, item.getName());
				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}

	}

	/**
	 * Writes the home contact book as contact_type 1.
	 */
	public boolean insertHomeSmsContact(String accountName, List<SmsContactGroup> groupList) {
		return insertSmsContact(accountName,
				1,
				groupList);
	}

	/**
	 * Writes the job contact book as contact_type 2.
	 */
	public boolean insertJobSmsContact(String accountName, List<SmsContactGroup> groupList) {
		return insertSmsContact(accountName,
				2,
				groupList);
	}

	/**
	 * 内部方法 , 插入家校联系人
	 * 
	 * @param accountName
	 *            当前用户
	 * @param contactType
	 *            家校联系人的类型
	 * @param groupList
	 *            联系人组列表
	 */
	private boolean insertSmsContact(String accountName, int contactType,
			List<SmsContactGroup> groupList) {
		// Deleting this account's groups of this type fires group_delete, which also clears their
		// contacts. This runs before the transaction, so those rows stay deleted if the inserts
		// below fail.
		getWritableDatabase()
				.delete("sms_contact_group",
						"account_name=? and contact_type = ?",
						new String[] { accountName, String.valueOf(contactType) });


		String sql1 = "insert into sms_contact_group(account_name,id,name,member_count,contact_type) values (?,?,?,?,?)";

		String sql2 = "insert into sms_contact(account_name,group_id,id,name,province,telphone,order_state,order_desc) values (?,?,?,?,?,?,?,?)";

		try {
			beginTransaction();
			// state1 writes groups and state2 writes their contacts. Each is compiled once and
			// rebound for every row.
			SQLiteStatement state1 = getWritableDatabase().compileStatement(sql1);
			SQLiteStatement state2 = getWritableDatabase().compileStatement(sql2);

			SmsContactGroup groupItem;
			List<SmsContact> contactList;
			SmsContact contactItem;
			int groupNum = groupList.size();
			for (int i = 0; i < groupNum; i++) {
				int cnt1 = 1;
				groupItem = groupList.get(i);
				state1.bindString(cnt1++, accountName);
				state1.bindLong(cnt1++, groupItem.getId());
				state1.bindString(cnt1++, groupItem.getName());
				// member_count stores getMemberNum as given; it is not counted from the contact
				// list.
				state1.bindLong(cnt1++, groupItem.getMemberNum());
				state1.bindLong(cnt1++, contactType);
				state1.execute();

				// getContact must not return null. A null list throws NullPointerException, which
				// is not a SQLException and propagates after the transaction rolls back.
				contactList = groupItem.getContact();
				int contactNum = contactList.size();
				for (int j = 0; j < contactNum; j++) {
					int cnt2 = 1;
					contactItem = contactList.get(j);
					state2.bindString(cnt2++, accountName);
					// Each contact's group_id is the group's id value, the same value the trigger
					// and getSmsContactsByGroup match on.
					state2.bindLong(cnt2++, groupItem.getId());
					state2.bindLong(cnt2++, contactItem.getId());
					state2.bindString(cnt2++, contactItem.getName());
					state2.bindString(cnt2++, contactItem.getProvince());
					state2.bindString(cnt2++, contactItem.getTelphone());
					state2.bindLong(cnt2++, contactItem.getOrderStatus());
					state2.bindString(cnt2++, contactItem.getOrderDes());
					state2.execute();
				}
			}
			state1.close();
			state2.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	/**
	 * With onlyGroup true, groups come back without contacts, which saves one query per group.
	 */
	public List<SmsContactGroup> getHomeSmsContactGroups(String accountName, boolean onlyGroup) {
		return getSmsContactGroups(accountName,
				1,
				onlyGroup);
	}

	public List<SmsContactGroup> getJobSmsContactGroups(String accountName, boolean onlyGroup) {
		return getSmsContactGroups(accountName,
				2,
				onlyGroup);
	}

	/**
	 * Builds one contact book for the account, in table order. A group id already seen is dropped,
	 * so the first row for each id wins. With onlyGroup false, contacts are queried for every row,
	 * including duplicates that are then discarded.
	 */
	private List<SmsContactGroup> getSmsContactGroups(String accountName,
			int contactType, boolean onlyGroup) {
		Cursor cursor = query(
				"sms_contact_group",
				null,
				"account_name=? and contact_type = ?",
				new String[] { accountName, String.valueOf(contactType) },
				null, null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
		SmsContactGroup group = null;
		Set<Long> groupIDs = new HashSet<Long>();
		for (int i = 0; i < rowNums; i++) {
			group = SmsContactGroup.fromCursorHelper(new CursorHelper(cursor));
			if (!onlyGroup) {
				group.setContact(getSmsContactsByGroup(accountName,group.getId()));
			}
			// skip groups whose id was already added
			if (!groupIDs.contains(group.getId())) {
					groups.add(group);
					groupIDs.add(group.getId());
			    
			}
			cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}

	/**
	 * Loads one group's contacts for the account, keeping only the first contact for each name.
	 * For example, rows named Li, Li, Wang in table order yield the first Li and then Wang. The
	 * map is used only as a set of seen names.
	 */
	private List<SmsContact> getSmsContactsByGroup(String accountName,long groupId) {
		Cursor cursor = query(
				"sms_contact",
				null,
				"account_name=? and group_id=?",
				new String[] { accountName, String.valueOf(groupId) }, null,
				null, null, null );
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		HashMap<String,String> name = new HashMap<String,String>();
		List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
		SmsContact sms = null;
		for (int i = 0; i < rowNums; i++) {
			sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
			if (!name.containsKey(sms.getName())) {
				name.put(sms.getName(), sms.getName());
				contacts.add(sms);
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}

	
	/**
	 * Variant that keeps only contacts having a phone number; home book, type 1.
	 */
	public List<SmsContactGroup> getHomeSmsContactGroupsWithTel(String accountName, boolean onlyGroup) {
		return getSmsContactGroupsWithTel(accountName,
				1, onlyGroup);
	}

	/**
	 * Same phone-number variant for the job book, type 2.
	 */
	public List<SmsContactGroup> getJobSmsContactGroupsWithTel(String accountName, boolean onlyGroup) {
		return getSmsContactGroupsWithTel(accountName,
				2, onlyGroup);
	}

	/**
	 * Like getSmsContactGroups, except each group's contacts are always queried. Groups with no
	 * contact that has a phone number are left out, even when onlyGroup is true. onlyGroup then
	 * only decides whether the loaded contacts are attached.
	 */
	private List<SmsContactGroup> getSmsContactGroupsWithTel(String accountName,
			int contactType, boolean onlyGroup) {
		Cursor cursor = query(
				"sms_contact_group",
				null,
				"account_name=? and contact_type = ? ",
				new String[] { accountName, String.valueOf(contactType)},
				null, null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<SmsContactGroup> groups = new ArrayList<SmsContactGroup>();
		SmsContactGroup group = null;
		Set<Long> groupIDs = new HashSet<Long>();
		List<SmsContact> cs = null;
		for (int i = 0; i < rowNums; i++) {
			group = SmsContactGroup.fromCursorHelper(new CursorHelper(cursor));
			cs = getSmsContactsWithTelAndAccountNameByGroup(group.getId(),accountName);
			if (cs.size() > 0) {
				if (!onlyGroup) {
					group.setContact(cs);
				}
				if (!groupIDs.contains(group.getId())) {
					groups.add(group);
					groupIDs.add(group.getId());
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}

	/**
	 * Skips contacts whose telphone is SQL NULL or the literal text null, which is bound as the
	 * second argument. As in getSmsContactsByGroup, the first contact per name wins.
	 */
	private List<SmsContact> getSmsContactsWithTelAndAccountNameByGroup(long groupId,String accountName) {
		Cursor cursor = query(
				"sms_contact",
				null,
				"group_id=? and telphone!=? and account_name=? and telphone is not null",
				
				new String[] { String.valueOf(groupId),"null",accountName}, null,
				null, null, null );
		HashMap<String,String> name = new HashMap<String,String>();
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<SmsContact> contacts = new ArrayList<SmsContact>(rowNums);
		SmsContact sms = null;
		for (int i = 0; i < rowNums; i++) {
			sms = SmsContact.fromCursorHelper(new CursorHelper(cursor));
			if (!name.containsKey(sms.getName())) {
				name.put(sms.getName(), sms.getName());
				contacts.add(sms);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}
	

	/**
	 * Deletes every account row in one transaction, for all accounts. Rows in other tables are
	 * kept.
	 */
	public void clearAccountTable() {
		try {
			beginTransaction();
			getWritableDatabase().delete("account",null, null);
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			endTransaction();
		}
	}

	/**
	 * Removes all spec rows with this appid. Exceptions are printed and ignored.
	 */
	public void delSpec(String id) {
		try {
			beginTransaction();
			getWritableDatabase().delete("spec", "appid=?", new String[] { id });
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			endTransaction();
		}
	}
	
	/**
	 * Deletes one account's messages for a month, box and type from sms and returns the count.
	 * Type 7 is first folded into 6, and 99 selects types 2, 3 and 10 together. For example,
	 * smsType 7 with boxType 1 deletes rows with sms_type 6 in box 1. It uses the writable
	 * database directly, so when insertSms calls it the delete joins insertSms's transaction.
	 */
	public int clearSms(String accountName, int boxType, String month,
			int smsType) {
		// type 7 is stored as type 6
		if (7 == smsType) {
			smsType = 6;
		}

		// type 99 covers types 2, 3 and 10
		if (99 == smsType) {
			return getWritableDatabase()
					.delete("sms",
							"account_name=?  AND sms_month=? AND sms_box_type=?  AND (sms_type= 2  or sms_type= 3  or sms_type= 10 )",
							new String[] { accountName, month,
									String.valueOf(boxType), });

		}

		return getWritableDatabase().delete(
				"sms",
				"account_name=?  AND sms_month=? AND sms_type=? AND sms_box_type=?",
				new String[] { accountName, month, String.valueOf(smsType),
						String.valueOf(boxType), });
	}

	/**
	 * Same as clearSms but on receivedsms, and type 7 is not folded into 6. A value of 7 matches
	 * only rows stored with sms_type 7.
	 */
	public int clearReceivedSms(String accountName, int boxType, String month, int smsType) {

		// type 99 covers types 2, 3 and 10
		if (99 == smsType) {
			return getWritableDatabase().delete(
					"receivedsms",
					"account_name=?  AND sms_month=? AND sms_box_type=?  AND (sms_type= 2  or sms_type= 3  or sms_type= 10 )",
					new String[] { accountName, month, String.valueOf(boxType), });

		}

		return getWritableDatabase().delete("receivedsms",
				"account_name=?  AND sms_month=? AND sms_type=? AND sms_box_type=?",
				new String[] { accountName, month, String.valueOf(smsType),
						String.valueOf(boxType), });
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// insert sms
	// //////////////////////////////////////////////////////////////////////////////////////
	
	public boolean insertSms(String accountName, int boxType, int smsType,
			String month, List<Sms> smsList, boolean append) {
		
		// sms_type is filled from each item's own type, not from smsType. smsType only selects
		// which rows clearSms removes.
		String sql = "insert into sms(account_name,sms_box_type,sms_month,sms_id,sms_content,sms_type,sms_timestamp,sms_student_id,sms_receiver_name,sms_sender_id,sms_sender_name) values (?,?,?,?,?,?,?,?,?,?,?)";
		try {
		    beginTransaction();
			// unless appending, replace the local data
			if (!append) {
				// When append is false, the matching rows are cleared inside this transaction. A
				// failed insert rolls the deletion back and the old messages remain.
				clearSms(accountName,boxType,month, smsType);
			}
			SQLiteStatement insert = getWritableDatabase().compileStatement(
					sql);
			// The inner finally closes the compiled statement even when an insert throws, before
			// the outer catch handles the exception.
			try {
			Sms item;
			int size = smsList.size();
			for (int i = 0; i < size; i++) {

				int cnt = 1;
				item = smsList.get(i);
				insert.bindString(cnt++, accountName);
				insert.bindLong(cnt++, boxType);
				insert.bindString(cnt++, month);
				insert.bindLong(cnt++, item.getId());
				insert.bindString(cnt++, item.getContent());
				insert.bindLong(cnt++, item.getType());
				insert.bindString(cnt++, item.getTimestamp());
				insert.bindLong(cnt++, item.getStudentId());
				// Null receiver and sender are stored as empty strings because bindString throws
				// on null. Content and timestamp have no such guard, so a null there makes the
				// call return false and roll back.
				insert.bindString(cnt++,
						item.getReceiver() == null ? "" : item.getReceiver());
				insert.bindLong(cnt++, item.getSenderId());
				insert.bindString(cnt++,
						item.getSender() == null ? "" : item.getSender());
				insert.execute();
			}
			} finally {
				insert.close();
			}
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	
	/**
	 * Mirror of insertSms for receivedsms. clearReceivedSms is the clearing step here, and it does
	 * not fold type 7 into 6.
	 */
	public boolean insertReceivedSms(String accountName, int boxType, int smsType,
			String month, List<Sms> smsList, boolean append) {
		
		String sql = "insert into receivedsms(account_name,sms_box_type,sms_month,sms_id,sms_content,sms_type,sms_timestamp,sms_student_id,sms_receiver_name,sms_sender_id,sms_sender_name) values (?,?,?,?,?,?,?,?,?,?,?)";
		try {
		    beginTransaction();
			// unless appending, replace the local data
			if (!append) {
				clearReceivedSms(accountName,boxType, month, smsType);
			}
			SQLiteStatement insert = getWritableDatabase().compileStatement(
					sql);
			Sms item;
			int size = smsList.size();
			for (int i = 0; i < size; i++) {

				int cnt = 1;
				item = smsList.get(i);
				insert.bindString(cnt++, accountName);
				insert.bindLong(cnt++, boxType);
				insert.bindString(cnt++, month);
				insert.bindLong(cnt++, item.getId());
				insert.bindString(cnt++, item.getContent());
				insert.bindLong(cnt++, item.getType());
				insert.bindString(cnt++, item.getTimestamp());
				insert.bindLong(cnt++, item.getStudentId());
				insert.bindString(cnt++,
						item.getReceiver() == null ? "" : item.getReceiver());
				insert.bindLong(cnt++, item.getSenderId());
				insert.bindString(cnt++,
						item.getSender() == null ? "" : item.getSender());
				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
		    endTransaction();
		}
	}
	
	
	
	/**
	 * Returns every spec row. The table has no account column, so the list is the same for all
	 * accounts.
	 */
	public List<SpecialAppInfo> getNowSpec(){
		
		Cursor cursor = query(
				"spec",
				null,
				null,
				null, null,
				null, null, null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		final List<SpecialAppInfo> list = new ArrayList<SpecialAppInfo>(numRows);
		SpecialAppInfo item = null;
		for (int i = 0; i < numRows; i++) {
			item =  new SpecialAppInfo();
			// Each row gets a new CursorHelper around the same cursor. Columns are looked up by
			// name, so the table's column order does not matter here.
			CursorHelper  ch = new CursorHelper(cursor);
			item.setAppid(ch.getString("appid"));
			item.setAppname(ch.getString("appname"));
			item.setAppicon(ch.getString("appicon"));
			item.setAppurl(ch.getString("appurl"));
			item.setApppackname(ch.getString("apppackagename"));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
		
	}
	
	/**
	 * Returns every pupolarapp row, read by column name like getNowSpec.
	 */
	public List<PopularAppInfo> getPopularApps(){
		
		Cursor cursor = query(
				"pupolarapp",
				null,
				null,
				null, null,
				null, null, null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		final List<PopularAppInfo> list = new ArrayList<PopularAppInfo>(numRows);
		PopularAppInfo item = null;
		for (int i = 0; i < numRows; i++) {
			item =  new PopularAppInfo();
			CursorHelper  ch = new CursorHelper(cursor);
			item.setAppid(ch.getString("appid"));
			item.setAppname(ch.getString("appname"));
			item.setAppicon(ch.getString("appicon"));
			item.setAppurl(ch.getString("appurl"));
			item.setAndroidpopwinurl(ch.getString("androidpopwinurl"));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
		
	}


	/**
	 * Filters by account, month and box, then narrows by type. -1 keeps all types. 99 adds the
	 * fixed 2, 3 and 10 condition with no extra argument. Any other value appends one placeholder
	 * and its argument. For example, smsType 5 gives the arguments account, month, box and "5",
	 * and smsType 7 is turned into 6 first.
	 */
	public List<LocalSmsMeta> getSms(String accountName, int boxType, String month,
			int smsType) {
		// type 7 is stored as type 6
		if (7 == smsType) {
			smsType = 6;
		}

		StringBuilder where = new StringBuilder();
		String[] args = { accountName, month, String.valueOf(boxType) };
		where.append("account_name=? AND sms_month=? AND sms_box_type=?");

		if (-1 != smsType) { // 默认type是-1 , 代表查询所有的。
			// type 99 covers types 2, 3 and 10
			if (99 == smsType) {
				where.append(" AND (sms_type=2 or sms_type=3 or sms_type=10)");
			} else {
				where.append(" AND sms_type=?");
				// Arrays cannot grow, so the three arguments are copied into a four-slot array.
				// The type string fills the last slot, matching the order of the placeholders.
				String[] oldArgs = args;
				args = new String[args.length + 1];
				System.arraycopy(oldArgs, 0, args, 0, oldArgs.length);
				args[oldArgs.length] = String.valueOf(smsType);
			}
		}

		Cursor cursor = query("sms", null, where.toString(), args,
				null, null, null, null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>(numRows);
		LocalSmsMeta item;
		for (int i = 0; i < numRows; i++) {
			item = LocalSmsMeta.fromCursorHelper(new CursorHelper(cursor));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Same filtering as getSms but on receivedsms, without the 7-to-6 mapping.
	 */
	public List<LocalSmsMeta> getReceivedSms(String accountName, int boxType, String month, int smsType) {
		StringBuilder where = new StringBuilder();
		String[] args = { accountName, month, String.valueOf(boxType) };
		where.append("account_name=? AND sms_month=? AND sms_box_type=?");

		if (-1 != smsType) { // 默认type是-1 , 代表查询所有的。
			// type 99 covers types 2, 3 and 10
			if (99 == smsType) {
				where.append(" AND (sms_type=2 or sms_type=3 or sms_type=10)");
			} else {
				where.append(" AND sms_type=?");
				String[] oldArgs = args;
				args = new String[args.length + 1];
				System.arraycopy(oldArgs, 0, args, 0, oldArgs.length);
				args[oldArgs.length] = String.valueOf(smsType);
			}
		}

		Cursor cursor = query("receivedsms", null, where.toString(), args,
				null, null, null, null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		List<LocalSmsMeta> list = new ArrayList<LocalSmsMeta>(numRows);
		LocalSmsMeta item;
		for (int i = 0; i < numRows; i++) {
			item = LocalSmsMeta.fromCursorHelper(new CursorHelper(cursor));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Reads sms rows in box type 7. smsType passes through to getSms, including its handling of
	 * -1, 99 and 7.
	 */
	public List<LocalSmsMeta> getPAInboxSms(String accountName, String month,
			int smsType) {
		return getSms(accountName, 7, month, smsType);
	}

	/**
	 * Stores one discuss row per item, with the item and its forwarded discuss serialized into
	 * separate BLOBs. When append is false, this account's earlier rows for the class are deleted
	 * inside the transaction, so they come back if anything fails. Any exception gives false.
	 */
	public boolean insertDiscusses(String account, long classId,
			List<Discuss> discussList, boolean append) {
		try {
			beginTransaction();

			if (!append) {
				getWritableDatabase().delete(
						"discuss",
						"account_name=? AND class_id=?",
						new String[] { account, String.valueOf(classId) });
			}

			String sql = "insert into discuss(account_name,class_id,discuss,forwarded_discuss) values (?,?,?,?)";

			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);

			for (int i = 0; i < discussList.size(); i++) {
			    int cnt = 1;
				Discuss item = discussList.get(i);
				insert.bindString(cnt++, account);
				insert.bindLong(cnt++, classId);
				insert.bindBlob(cnt++, SerializableUtils.toByteArray(item));
				// bindBlob throws IllegalArgumentException for a null array, and the catch turns
				// that into false.
				insert.bindBlob(cnt++,SerializableUtils.toByteArray(item.getForwardedDiscuss()));
				insert.execute();
			}

			insert.close();
			setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally { 
			endTransaction();
		}
	}

	/**
	 * Rebuilds Discuss objects in table order. Rows for which Discuss.fromCursor returns null are
	 * skipped.
	 */
	public List<Discuss> getDiscusses(String account, long classID) {
		Cursor cursor = query("discuss", null,
				"account_name=? AND class_id=?",
				new String[] { account, String.valueOf(classID) }, null, null,
				null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<Discuss> list = new ArrayList<Discuss>(rowNums);
		for (int i = 0; i < rowNums; i++) {
			Discuss item = Discuss.fromCursor(cursor);
			if (item != null) {
				list.add(item);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Same append-or-replace scheme as insertDiscusses, for album BLOBs. true is returned after
	 * the finally block unless the catch already returned false.
	 */
	public boolean insertAlbumes(String account, long classId,
			List<Album> albums, boolean append) {
		try {
			beginTransaction();

			if (!append) {
				getWritableDatabase().delete(
						"album", 
						"account_name=? AND class_id=?",
						new String[] { account, String.valueOf(classId) });
			}
			
			String sql = "insert into album(account_name,class_id,album) values (?,?,?)";
			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
			for(int i = 0; i < albums.size(); ++i) {
				Album album = albums.get(i);
				int cnt = 1;
				insert.bindString(cnt++,account);
				insert.bindLong(cnt++,classId);
				insert.bindBlob(cnt++, SerializableUtils.toByteArray(album));
				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
		return true;
	}
	
	/**
	 * Returns the class's albums in table order, building one Album per row with Album.fromCursor.
	 */
	public List<Album> getAlbumes(String account, long classID) {
		Cursor cursor = getWritableDatabase().query(
				"album", null,
				"account_name=? AND class_id=?",
				new String[] { account, String.valueOf(classID) }, null, null,
				null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		List<Album> albums = new ArrayList<Album>(numRows);
		for(int i = 0; i < numRows; i++){
			albums.add(Album.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return albums;
	}
	
	/**
	 * Replaces or appends the account's news BLOBs in one transaction. Only SQLException is
	 * caught; other exceptions reach the caller after the rollback.
	 */
	public boolean insertSchoolNews(String accountName, List<SchoolNews> news, boolean append) {
		try {
			beginTransaction();
			if(!append) {
				getWritableDatabase().delete(
						"schoolnews", 
						"account_name=?", 
						new String[] {accountName});
			}
			final String sql = "insert into schoolnews(account_name,school_news) values (?,?)";
			final SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
			for(int i = 0; i < news.size(); ++i){
				int cnt = 1;
				insert.bindString(cnt++, accountName);
				insert.bindBlob(cnt++, SerializableUtils.toByteArray(news.get(i)));
				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
		return true;
	}

	/**
	 * Returns the account's news objects in table order, one per row.
	 */
	public List<SchoolNews> getSchoolNews(String accountName) {
		final Cursor cursor = getReadableDatabase().query(
				"schoolnews", null,
				"account_name=?",
				new String[] { accountName }, null, null, null);
		final int numRows = cursor.getCount();
		cursor.moveToFirst();
		final List<SchoolNews> news = new ArrayList<SchoolNews>(numRows);
		for(int i = 0; i < numRows; i++) {
			news.add(SchoolNews.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return news;
	}
	
	/**
	 * Always replaces the account's numbers. The delete is inside the transaction, so the old rows
	 * remain on failure. number is stored beside the BLOB so that one entry can be deleted alone.
	 */
	public boolean insertTeacherFamiliarityNumbers(String accountName, List<TeacherFamiliarityNumber> numbers) {
		try {
			beginTransaction();
			getWritableDatabase().delete(
					"teacherfnum",
					"account_name=?",
					new String[] {accountName});
			final String sql = "insert into teacherfnum(account_name,number,teacherfnum) values (?,?,?)"; 
			final SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
			for(int i = 0; i < numbers.size(); ++i) {
				int cnt = 1;
				insert.bindString(cnt++, accountName);
				insert.bindLong(cnt++, numbers.get(i).getNumber());
				insert.bindBlob(cnt++, SerializableUtils.toByteArray(numbers.get(i)));
				insert.execute();
			}
			insert.close();
			setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
		return true;
	}
	
	/**
	 * A null number deletes all of the account's rows; otherwise only rows with that number go.
	 * Returns the deleted count and runs without an explicit transaction.
	 */
	public int deleteTeacherFamiliarityNumber(String accountName, TeacherFamiliarityNumber number) {
		return getWritableDatabase().delete("teacherfnum",
				number == null ? "account_name=?" : "account_name=? AND number=?",
				number == null ? new String[] { accountName }
						: new String[] { accountName, String.valueOf(number.getNumber()) });
	}
	
	/**
	 * Returns the account's numbers in table order, one object per row.
	 */
	public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(String accountName) {
		Cursor cursor = getReadableDatabase().query(
				"teacherfnum", null,
				"account_name=?",
				new String[] {accountName}, null, null, null);
		int numRows = cursor.getCount();
		cursor.moveToFirst();
		List<TeacherFamiliarityNumber> news = new ArrayList<TeacherFamiliarityNumber>(numRows);
		for(int i = 0; i < numRows; i++){
			news.add(TeacherFamiliarityNumber.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return news;
	}
	
	/**
	 * Replaces the account's dial groups and users. Deleting the groups before the transaction
	 * fires p2pgroup_delete, which removes users with those group ids. Each group is stored as a
	 * BLOB under its group id, followed by its users under the same id. A null user list writes
	 * the group alone.
	 */
	public boolean insertP2pDialGroup(String accountName, List<P2pDialGroup> groupList){
		
		getWritableDatabase().delete("p2pdialgroup",
				"account_name=?",
				new String[] {accountName});
		
		final String sql1 = "insert into p2pdialgroup(account_name,id,P2pDialGroup) values (?,?,?)";
		
		final String sql2 = "insert into p2pdialuser(account_name,group_id,P2pDialUser) values (?,?,?)";
		
		try {
			beginTransaction();
			SQLiteStatement state1 = getWritableDatabase().compileStatement(
					sql1);
			SQLiteStatement state2 = getWritableDatabase().compileStatement(
					sql2);

			P2pDialGroup groupItem;
			List<P2pDialUser> contactList;
			P2pDialUser contactItem;
			int groupNum = groupList.size();
			for (int i = 0; i < groupNum; i++) {
				int cnt1 = 1;
				groupItem = groupList.get(i);
				state1.bindString(cnt1++, accountName);
				state1.bindLong(cnt1++, groupItem.getGroup_id());
			
				state1.bindBlob(cnt1++,
						SerializableUtils.toByteArray(groupItem));
				
				state1.execute();

				contactList = groupItem.getList();
				if(contactList!=null){
				    int contactNum = contactList.size();
    				for (int j = 0; j < contactNum; j++) {
    					int cnt2 = 1;
    					contactItem = contactList.get(j);
    					state2.bindString(cnt2++, accountName);
    					state2.bindLong(cnt2++, groupItem.getGroup_id());
    					state2.bindBlob(cnt2++,
    							SerializableUtils.toByteArray(contactItem));
    					state2.execute();
    				}
				}
			}
			state1.close();
			state2.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}
	
	/**
	 * Replaces the users of only the first group in groupList; other groups are ignored. An empty
	 * list returns false without touching the database. The old users are deleted before the
	 * transaction, so they stay gone if an insert fails.
	 */
	public boolean insertP2pDialUser(String accountName, List<P2pDialGroup> groupList){
		if(groupList.size() <= 0){
			return false;
		}
		P2pDialGroup groupItem = groupList.get(0);
		boolean result = false; 
		getWritableDatabase().delete("p2pdialuser",
				"account_name=? AND group_id=?",
				new String[] {accountName, String.valueOf(groupItem.getGroup_id())});
		
		final String sql2 = "insert into p2pdialuser(account_name,group_id,P2pDialUser) values (?,?,?)";
		
		try {
			beginTransaction();
			SQLiteStatement state2 = getWritableDatabase().compileStatement(
					sql2);

			List<P2pDialUser> contactList;
			P2pDialUser contactItem;
			
			contactList = groupItem.getList();
			if(contactList!=null){
			    int contactNum = contactList.size();
				for (int j = 0; j < contactNum; j++) {
					int cnt2 = 1;
					contactItem = contactList.get(j);
					state2.bindString(cnt2++, accountName);
					state2.bindLong(cnt2++, groupItem.getGroup_id());
					state2.bindBlob(cnt2++,
							SerializableUtils.toByteArray(contactItem));
					state2.execute();
				}
			}
			state2.close();
			setTransactionSuccessful();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			endTransaction();
		}
		return result;
	}
	
	/**
	 * Unlike the sms contact readers, duplicate group ids are not removed. With onlyGroup false,
	 * each group's users are loaded by one more query and set on the group.
	 */
	public List<P2pDialGroup> getP2pDialGroups(String accountName, boolean onlyGroup){
		Cursor cursor = query(
				"p2pdialgroup",
				null,
				"account_name=?",
				new String[] { accountName},
				null,null,null,null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<P2pDialGroup> groups = new ArrayList<P2pDialGroup>(rowNums);
		P2pDialGroup group = null;
		for (int i = 0; i < rowNums; i++) {
			group = P2pDialGroup.fromCursor(cursor);
			if (!onlyGroup) {
				group.setList(getP2pDialUsersByGroupId(accountName, group.getGroup_id()));
			}
			groups.add(group);
			cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}
	
	/**
	 * Returns one group's users for the account in table order, without removing duplicates.
	 */
	private List<P2pDialUser> getP2pDialUsersByGroupId(String accountName,long groupId) {
		Cursor cursor = query(
				"p2pdialuser",
				null,
				"account_name=? AND group_id=?",
				new String[] { accountName, String.valueOf(groupId) }, null,
				null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<P2pDialUser> contacts = new ArrayList<P2pDialUser>(rowNums);
		for (int i = 0; i < rowNums; i++) {
			contacts.add(P2pDialUser.fromCursor(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 插入联系人组
	 * 
	 * @param accountName
	 *            当前用户
	 * @param groupList
	 *            联系人组列表
	 */
	public synchronized boolean insertContacts(String accountName, List<ClazzWorkContactGroup> groupList) {
		// synchronized serializes this only against other synchronized methods on the same
		// instance; unsynchronized methods can still run alongside. The delete runs before the
		// transaction and fires clgroup_delete for the groups' contacts.
		getWritableDatabase().delete("clazzwork_contact_group",
				"account_name=?",
				new String[] {accountName});

		// type, desc and role are not in this insert, so they stay NULL for these rows.
		String sql1 = "insert into clazzwork_contact_group(account_name,id,name,member_count) values (?,?,?,?)";

		String sql2 = "insert into clazzwork_contact(account_name,group_id,id,remote_id,name,head_image,type) values (?,?,?,?,?,?,?)";

		try {
			beginTransaction();
			SQLiteStatement state1 = getWritableDatabase().compileStatement(
					sql1);
			SQLiteStatement state2 = getWritableDatabase().compileStatement(
					sql2);

			ClazzWorkContactGroup groupItem;
			List<ClazzWorkContact> contactList;
			ClazzWorkContact contactItem;
			int groupNum = groupList.size();
			for (int i = 0; i < groupNum; i++) {
				int cnt1 = 1;
				groupItem = groupList.get(i);
				state1.bindString(cnt1++, accountName);
				state1.bindLong(cnt1++, groupItem.group_id);
				state1.bindString(cnt1++, groupItem.group_name);
				state1.bindLong(cnt1++, groupItem.group_members_count);
				state1.execute();

				// group_members must be non-null. A null list throws NullPointerException, which
				// the SQLException catch does not handle.
				contactList = groupItem.group_members;
				int contactNum = contactList.size();
				for (int j = 0; j < contactNum; j++) {
					int cnt2 = 1;
					contactItem = contactList.get(j);
					state2.bindString(cnt2++, accountName);
					state2.bindLong(cnt2++, groupItem.group_id);
					state2.bindLong(cnt2++, contactItem.id);
					state2.bindLong(cnt2++, contactItem.remoteId);
					state2.bindString(cnt2++, contactItem.name);
					state2.bindString(cnt2++, contactItem.head_image);
					state2.bindLong(cnt2++, contactItem.type);
					state2.execute();
				}
			}
			state1.close();
			state2.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Groups come back in table order without removing duplicates. With onlyGroup false,
	 * group_members is filled by one query per group.
	 */
	public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup) {
		Cursor cursor = query(
				"clazzwork_contact_group",
				null,
				"account_name=?",
				new String[] { accountName},
				null,null,null,null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<ClazzWorkContactGroup> groups = new ArrayList<ClazzWorkContactGroup>(rowNums);
		ClazzWorkContactGroup group = null;
		for (int i = 0; i < rowNums; i++) {
			group = ClazzWorkContactGroup.fromCursorHelper(new CursorHelper(cursor));
			if (!onlyGroup) {
				group.group_members = getContactsByGroup(accountName,group.group_id);
			}
			groups.add(group);
			cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}

	/**
	 * Returns all clazzwork contacts of one group for the account, in table order and without
	 * removing duplicates.
	 */
	public List<ClazzWorkContact> getContactsByGroup(String accountName,long groupId) {
		Cursor cursor = query(
				"clazzwork_contact",
				null,
				"account_name=? and group_id=?",
				new String[] { accountName, String.valueOf(groupId) }, null,
				null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<ClazzWorkContact> contacts = new ArrayList<ClazzWorkContact>(rowNums);
		ClazzWorkContact user = null;
		for (int i = 0; i < rowNums; i++) {
			user = ClazzWorkContact.fromCursorHelper(new CursorHelper(cursor));
			contacts.add(user);
			cursor.moveToNext();
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Returns the group with this id, or null if the row could not be read; every exception is
	 * printed, and the cursor is closed in finally. A null onlyGroup throws NullPointerException
	 * on unboxing inside the try. That exception is caught, and the group comes back without
	 * members.
	 */
	public synchronized ClazzWorkContactGroup getContactGroupById(String accountName, long id,Boolean onlyGroup) {
		Cursor cursor = null;

		 ClazzWorkContactGroup group = null;
		try {
			cursor = query(
					"clazzwork_contact_group",
					null,
					"account_name=? and id=?",
					new String[] { accountName, String.valueOf(id) },
					null, null, null, null);
			cursor.moveToFirst();
			
			group = ClazzWorkContactGroup
					.fromCursorHelper(new CursorHelper(cursor));
			if(!onlyGroup) {
				group.group_members = getContactsByGroup(accountName,group.group_id);
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return group;
	}

	/**
	 * Returns the contact with this id for the account, or null if reading fails. Errors are
	 * printed, and the cursor is closed either way.
	 */
	public synchronized ClazzWorkContact getContactById(String accountName, long id) {
		Cursor cursor = null;

		ClazzWorkContact contact = null;
		try {
			cursor = query(
					"clazzwork_contact",
					null,
					"account_name=? and id=?",
					new String[] { accountName, String.valueOf(id) },
					null, null, null, null);
			cursor.moveToFirst();
			
			contact = ClazzWorkContact
					.fromCursorHelper(new CursorHelper(cursor));
			
				
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contact;
	}

	/**
	 * Keeps one selection per account. The old row is deleted before the transaction, and then a
	 * single row is inserted.
	 */
	public boolean insertResourceCondition(String accountName,
			String selectedVersion, String selectedGrade) {
		getWritableDatabase().delete("resource_condition",
				"account_name=?",
				new String[] {accountName});

		String sql = "insert into resource_condition(account_name,select_version,select_grade) values (?,?,?)";

		try {
			beginTransaction();
			SQLiteStatement insert = getWritableDatabase().compileStatement(sql);

			int cnt = 1;
			insert.bindString(cnt++, accountName);
			insert.bindString(cnt++, selectedVersion);
			insert.bindString(cnt++, selectedGrade);
			insert.execute();
			insert.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Reads the first matching row by index: 1 account_name, 2 select_version, 3 select_grade,
	 * since index 0 is _id. Returns null when there is no row.
	 */
	public ResourceConditionClass getResourceConditionClass(String accountName) {
		Cursor cursor = getReadableDatabase().query("resource_condition",
				null, "account_name=?", new String[] { accountName }, null, null,
				null);

		ResourceConditionClass obj = null;

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();

		obj = new ResourceConditionClass();

		cursor.moveToFirst();

		obj.setAccountName(cursor.getString(1));
		obj.setSelectedVersion(cursor.getString(2));
		obj.setSelectedGrade(cursor.getString(3));
		cursor.moveToNext();
		cursor.close();

		return obj;
	}
	
	public boolean insertposition(String accountName,
			String childrenname,String dn,String longitude,String latitude,String reporttime,String reporttype,String address){
		L.d(this, "insertposition:" + "longitude:" + longitude + ";" + "latitude:"
				+ latitude + ";" + "time:reportdate");
      // The account's child row for this dn is replaced, so repeated calls keep one child per dn
      // with the latest name. Positions are deleted only when reportdate matches, so reports with
      // different times accumulate, while resending the same time overwrites that report. Both
      // deletes commit before the transaction.
      getWritableDatabase().delete("child",
				"account_name=? AND dn=?",
				new String[] {accountName,dn});
		getWritableDatabase().delete("position",
		        "account_name=? AND dn=? AND reportdate=?",
		        new String[] {accountName,dn,reporttime});
		
		String sql = "insert into child(account_name,name,dn) values (?,?,?)"; 
		String sql2 = "insert into position(account_name,dn,longitude,latitude,reportdate,reporttype,address) values (?,?,?,?,?,?,?)"; 

		try {
			beginTransaction();
			// Both rows are inserted in one transaction: either both are added, or neither is on
			// SQLException.
			SQLiteStatement state1 = getWritableDatabase().compileStatement(sql);
			SQLiteStatement state2 = getWritableDatabase().compileStatement(sql2);

			int cnt = 1;
			state1.bindString(cnt++, accountName);
			state1.bindString(cnt++, childrenname);
			state1.bindString(cnt++, dn);
			state1.execute();
			cnt = 1;
			state2.bindString(cnt++, accountName);
			state2.bindString(cnt++, dn);
			state2.bindString(cnt++, longitude);
			state2.bindString(cnt++, latitude);
			state2.bindString(cnt++, reporttime);
			state2.bindString(cnt++, reporttype);
			state2.bindString(cnt++, address);
			state2.execute();
			state1.close();
			state2.close();
			setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction();
		}
	}


	/**
	 * Returns the account's child rows in table order.
	 */
	public List<Child> getChildren(String accountName) {
		Cursor cursor = query(
		        "child",
		        null,
		        "account_name=?", new String[] { accountName }, null,
		        null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<Child> children = new ArrayList<Child>(rowNums);
		Child child = null;
		for (int i = 0; i < rowNums; i++) {
			child = Child.fromCursorHelper(new CursorHelper(cursor));
			children.add(child);
			cursor.moveToNext();
		}
		cursor.close();
		return children;
	}
	
	/**
	 * Returns every stored position for this account and dn, in table order with no sorting by
	 * reportdate.
	 */
	public List<Position> getPositionsbyChildDn(String accountName,String dn) {
		Cursor cursor = query(
		        "position",
		        null,
		        "account_name=? and dn=?", new String[] {
		                accountName, dn }, null, null, null, null);
		int rowNums = cursor.getCount();
		cursor.moveToFirst();
		List<Position> positions = new ArrayList<Position>(rowNums);
		Position position = null;
		for (int i = 0; i < rowNums; i++) {
			position = Position.fromCursorHelper(new CursorHelper(cursor));
			positions.add(position);
			cursor.moveToNext();
		}
		cursor.close();
		return positions;
	}

	/**
	 * accountId is matched against account_name. Deleting the account's groups fires
	 * clgroup_delete, which also removes contacts by group id.
	 */
	public int deleteContactGroup(String accountId) {
		return delete("clazzwork_contact_group", "account_name=?", new String[] { accountId });
	}
	
	/**
	 * This and the per-table deletes below go through the transactional delete helper, match
	 * accountId against account_name, and return 0 on failure.
	 */
	public int deleteContact(String accountId) {
		return delete("clazzwork_contact", "account_name=?", new String[] { accountId });
	}
	
	public int deleteParentClass(String accountId) {
		return delete("parent_class", "account_name=?", new String[] { accountId });
	}
	
	public int deleteTeacherClass(String accountId) {
		return delete("teacher_class", "account_name=?", new String[] { accountId });
	}
	
	public int deleteSms(String accountId) {
		return delete("sms", "account_name=?", new String[] { accountId });
	}
	
	/**
	 * Fires group_delete for each removed group, so sms_contact rows with those group ids are
	 * removed too.
	 */
	public int deleteSmsContactGroup(String accountId) {
		return delete("sms_contact_group", "account_name=?", new String[] { accountId });
	}
	
	public int deleteSmsContact(String accountId) {
		return delete("sms_contact", "account_name=?", new String[] { accountId });
	}
	
	public int deleteDiscuss(String accountId) {
		return delete("discuss", "account_name=?", new String[] { accountId });
	}
	
	public int deleteAlbum(String accountId) {
		return delete("album", "account_name=?", new String[] { accountId });
	}
	
	public int deleteSchoolNews(String accountId) {
		return delete("schoolnews", "account_name=?", new String[] { accountId });
	}
	
	/**
	 * Overload that removes all of the account's rows through the transactional helper. The
	 * two-argument version deletes directly.
	 */
	public int deleteTeacherFamiliarityNumber(String accountId) {
		return delete("teacherfnum", "account_name=?", new String[] { accountId });
	}

/**
   * get lottery count
   */
  public UserLotteryCount getUserLotteryCount(String accountname,String lottery_time) {
      
      // lottery_time must match the stored text exactly. Values are read by index 1 to 6 after
      // _id, and only the first row is used; insertUserLotteryCount leaves one row per pair.
      Cursor cursor = getReadableDatabase().query("lottery_count",null,
              "account_name=? and lottery_time=?", new String[] { accountname,lottery_time }, null,null,null);
      
      UserLotteryCount obj = null;
      
      if(cursor.getCount() == 0) {
          cursor.close();
          return null;
      }
      
      cursor.moveToFirst();
      
      obj = new UserLotteryCount();
      
      cursor.moveToFirst();
      
      obj.setAccountname(cursor.getString(1));
      obj.setLottery_time(cursor.getString(2));
      obj.setLottery_type_10(cursor.getString(3));
      obj.setLottery_type_15(cursor.getString(4));
      obj.setLottery_type_20(cursor.getString(5));
      obj.setLottery_win(cursor.getString(6));
      
      cursor.moveToNext();

      cursor.close();
      
      return obj;
      
  }
  
  /**
	 * replace the IM access token.
	 * 
	 * @param imToken
	 */
   public void updateIMAccessToken(String account, String imToken) {
		// Direct update of im_token with no transaction and no return value.
		ContentValues cv = new ContentValues();
		cv.put("im_token", imToken);
		getWritableDatabase().update("account", cv,
				"account_name=?", new String[] { account });
	}
   
   /**
    * update the need-identify flag.
    * 
    * @param imTag
    */
  public void updateIsDentifyTag(String account, int imTag) {
       // Stores the int flag as given; no range is enforced.
       ContentValues cv = new ContentValues();
       cv.put("is_need_dentify", Integer.valueOf(imTag));
       getWritableDatabase().update("account", cv,
               "account_name=?", new String[] { account });
   }

  /**
   * insert notice count
   */
  public boolean insertUserNoticeCount(UserNoticeCount userNoticeCount) {
      // Keeps one notice-count row per account. The delete commits before the insert transaction
      // starts.
      getWritableDatabase().delete("yn_notice_count",
              "account_name=?",new String[] { userNoticeCount.getAccountname()});
      
      try {
      	beginTransaction();
          String sql = "insert into yn_notice_count(account_name,msg_notice_bgdx_count,msg_notice_jxhd_count,msg_content,msg_type) values (?,?,?,?,?)";
          
          SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
          int cnt = 1;
          
          insert.bindString(cnt++, userNoticeCount.getAccountname());
          insert.bindString(cnt++, userNoticeCount.getMsg_notice_bgdx_count());
          // The jshd getter fills the msg_notice_jxhd_count column. getUserNoticeCount reads
          // column 3 back into the jshd setter, so the value round-trips.
          insert.bindString(cnt++, userNoticeCount.getMsg_notice_jshd_count());
          insert.bindString(cnt++, userNoticeCount.getMsg_content());
          insert.bindString(cnt++, userNoticeCount.getMsg_type());
          insert.execute();
          insert.close();
          setTransactionSuccessful();
          return true;
      }
      
      catch (SQLException ex) {
          ex.printStackTrace();
          return false;
      }
      
      finally {
      	endTransaction();
      }
      
  }
  
  
  /**
   * get notice count
   */
  public UserNoticeCount getUserNoticeCount(String accountname) {
      
      // Reads the account's first row by index: 1 account name, 2 and 3 the two counts, 4 content,
      // 5 type. getString returns the integer columns as text.
      Cursor cursor = getReadableDatabase().query("yn_notice_count",null,
              "account_name=?", new String[] { accountname }, null,null,null);
      
      UserNoticeCount obj = null;
      
      if(cursor.getCount() == 0) {
          cursor.close();
          return null;
      }
      
      cursor.moveToFirst();
      
      obj = new UserNoticeCount();
      
      cursor.moveToFirst();
      
      obj.setAccountname(cursor.getString(1));
      obj.setMsg_notice_bgdx_count(cursor.getString(2));
      obj.setMsg_notice_jshd_count(cursor.getString(3));
      obj.setMsg_content(cursor.getString(4));
      obj.setMsg_type(cursor.getString(5));
      
      cursor.moveToNext();

      cursor.close();
      
      return obj;
      
  }
  
  
  /**
   * insert secure count
   */
  public boolean insertUserSecureCount(UserSecureCount userSecureCount) {
      // Keeps one secure-count row per account. Its delete also commits before the insert
      // transaction.
      getWritableDatabase().delete("yn_secure_count",
              "account_name=?",new String[] { userSecureCount.getAccountname()});
      
      try {
      	beginTransaction();
          String sql = "insert into yn_secure_count(account_name,mobile,title,message,notify_content,msg_count) values (?,?,?,?,?,?)";
          
          SQLiteStatement insert = getWritableDatabase().compileStatement(sql);
          int cnt = 1;
          
          insert.bindString(cnt++, userSecureCount.getAccountname());
          insert.bindString(cnt++, userSecureCount.getMobile());
          insert.bindString(cnt++, userSecureCount.getTitle());
          insert.bindString(cnt++, userSecureCount.getMessage());
          insert.bindString(cnt++, userSecureCount.getNotify_content());
          // getMsg_notice_count fills msg_count, the last column named in this insert.
          insert.bindString(cnt++, userSecureCount.getMsg_notice_count());
          insert.execute();
          insert.close();
          setTransactionSuccessful();
          return true;
      }
      
      catch (SQLException ex) {
          ex.printStackTrace();
          return false;
      }
      
      finally {
      	endTransaction();
      }
      
  }
  
  
  /**
   * get secure count
   */
  public UserSecureCount getUserSecureCount(String accountname) {
      
      // Index 2 is msg_count because the table lists it before mobile, even though the insert
      // names it last. Only the first row is read, and no row gives null.
      Cursor cursor = getReadableDatabase().query("yn_secure_count",null,
              "account_name=?", new String[] { accountname }, null,null,null);
      
      UserSecureCount obj = null;
      
      if(cursor.getCount() == 0) {
          cursor.close();
          return null;
      }
      
      cursor.moveToFirst();
      
      obj = new UserSecureCount();
      
      cursor.moveToFirst();
      
      obj.setAccountname(cursor.getString(1));
      obj.setMsg_notice_count(cursor.getString(2));
      obj.setMobile(cursor.getString(3));
      obj.setTitle(cursor.getString(4));
      obj.setMessage(cursor.getString(5));
      obj.setNotify_content(cursor.getString(6));
      
      cursor.moveToNext();

      cursor.close();
      
      return obj;
      
  }
}
