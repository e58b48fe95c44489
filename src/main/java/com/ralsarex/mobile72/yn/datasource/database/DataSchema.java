/*
 * Declares, as compile-time string and int constants, the SQLite schema of a local store in which
 * most tables split their rows by an account_name column. For each table, a nested interface holds
 * the table name, a CREATE statement and, in most cases, a DROP statement built from the shared
 * DROP_TABLE prefix. It also holds the column names used in queries and, for some tables, value
 * codes and triggers. Nothing here runs SQL itself: the statements take effect only when executed
 * against a database. The column constants are separate literals from the CREATE text, so a
 * renamed column has to change in both places. Triggers delete member rows when a group row is
 * deleted, and clear the account default flag before each account insert.
 */
package com.ralsarex.mobile72.yn.datasource.database;

import android.provider.BaseColumns;

/**
 * Fields of an interface are implicitly public static final and nested interfaces are implicitly
 * static, so every constant is reachable as DataSchema.Table.NAME without an instance, and an
 * implementing class sees the outer ones unqualified.
 */
public interface DataSchema  {
    String DATABASE_NAME = "school_hj.db ";
    int    DATABASE_VERSION_1 = 1;
    /**
     * The CREATE statements below carry no IF NOT EXISTS, so running one against a database that
     * already has that table fails with an SQL error; an existing table only takes a new layout
     * after it is dropped, which the DROP constants provide.
     */
    int    DATABASE_VERSION = 18;
    
    /** 删除表语句前缀：drop table if exists */
    String DROP_TABLE = "drop table if exists ";

    /**
     * Like every nested table here, this extends BaseColumns, whose _ID constant is "_id",
     * matching the autoincrement key in the CREATE text. DROP_TABLE ends in a space, so
     * concatenation yields "drop table if exists yn_notice_count".
     */
    interface YnNoticeCountTable extends BaseColumns {
        /** 通知计数Table名：yn_notice_count */
        String TABLE_NAME = "yn_notice_count";

        /**
         * Only account_name is NOT NULL; both counters are plain INTEGER columns, so a row
         * inserted without them reads back null rather than 0.
         */
        String CREATE_YN_NOTICE_COUNT_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,account_name text not null,"
                + "msg_notice_bgdx_count INTEGER,msg_notice_jxhd_count INTEGER,msg_content text,msg_type text);";

        /** 删除表：yn_notice_count：drop table if exists yn_notice_count */
        String DROP_YN_NOTICE_COUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name:text not null */
        String ACCOUNT_NAME = "account_name";

        String MSG_NOTICE_BGDX_COUNT = "msg_notice_bgdx_count";
        
        String MSG_NOTICE_JXHD_COUNT = "msg_notice_jxhd_count";
        
        String MSG_CONTENT = "msg_content";
        
        String MSG_TYPE = "msg_type";

    }
    /**
     * Same per-account counter pattern as the notice table, extended with the text parts of a
     * message.
     */
    interface YnSecureCountTable extends BaseColumns {
        /** 防劫持计数Table名：yn_secure_count */
        String TABLE_NAME = "yn_secure_count";

        /**
         * Every column besides _id and account_name may be null, so readers must handle missing
         * counts and message fields.
         */
        String CREATE_YN_SECURE_COUNT_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,account_name text not null,"
                + "msg_count INTEGER,mobile text,title text,message text,notify_content text);";

        /** 删除表：yn_secure_count：drop table if exists yn_secure_count */
        String DROP_YN_SECURE_COUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name:text not null */
        String ACCOUNT_NAME = "account_name";

        /**
         * Named MSG_NOTICE_COUNT but mapped to the msg_count column, so queries built from it
         * address msg_count.
         */
        String MSG_NOTICE_COUNT = "msg_count";
        
        String MOBILE = "mobile";
        
        String TITLE = "title";
        
        String MESSAGE = "message";
        
        String NOTIFY_CONTENT = "notify_content";
    }
    interface LotteryCountTable extends BaseColumns {
        /** 抽奖计数Table名：lottery_count */
        String TABLE_NAME = "lottery_count";

        /**
         * Every column besides _id is NOT NULL, so an insert must supply account_name,
         * lottery_time, all three lottery_type_ columns and lottery_win, or SQLite rejects the
         * row. All are text, so numeric-looking values compare as strings: "9" sorts after "10".
         */
        String CREATE_LOTTERY_COUNT_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,account_name text not null,"
                + "lottery_time text not null,lottery_type_10 text not null,lottery_type_15 text not null,lottery_type_20 text not null,lottery_win text not null);";

        /** 删除表：lottery_count：drop table if exists lottery_count */
        String DROP_LOTTERY_COUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name:text not null */
        String ACCOUNT_NAME = "account_name";

        /**
         * Stored as text, so ordering by it follows character order and matches time order only if
         * every value uses one fixed-width format.
         */
        String LOTTERY_TIME = "lottery_time";

        String LOTTERY_TYPE_10 = "lottery_type_10";
        
        String LOTTERY_TYPE_15 = "lottery_type_15";

        String LOTTERY_TYPE_20 = "lottery_type_20";
        
        String LOTTERY_WIN = "lottery_win";
    }
    interface ResourceConditionTable extends BaseColumns {
        /** 资源选择条件Table名：resource_condition */
        String TABLE_NAME = "resource_condition";

        /** 创建资源选择条件Table：create table resource_condition( 
         *                     _id integer primary key autoincrement,
         *                     account_name text not null, select_version text not null, select_grade text not null );*/
        String CREATE_RESOURCE_CONDITION_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,account_name text not null,"
                + "select_version text not null,select_grade text not null);";

        /** 删除表：resource_condition：drop table if exists resource_condition */
        String DROP_RESOURCE_CONDITION_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name:text not null */
        String ACCOUNT_NAME = "account_name";

        /**
         * select_version and select_grade are both NOT NULL, so a row cannot store one without the
         * other.
         */
        String SELECT_VERSION = "select_version";

        String SELECT_GRADE = "select_grade";

    }

    /**
     * One row per account and class. Nothing makes (account_name, class_id) unique, so inserting
     * the same class twice stores two rows.
     */
    interface TeacherClassTable extends BaseColumns {
        /** 老师任教班级Table名：teacher_class */
        String TABLE_NAME = "teacher_class";

        /** 创建老师任教班级Table：create table teacher_class(
         *                     _id integer primary key autoincrement,
         *                     account_name text not null,class_id integer not null,class_name text not null);*/
        String CREATE_TEACHER_CLASS_TABLE_SQL = "create table " + TABLE_NAME + "(_id integer primary key autoincrement,account_name text not null,class_id integer not null,class_name text not null);";

        /** 删除表：teacher_class：drop table if exists teacher_class */
        String DROP_TEACHER_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name ：text not null*/
        String ACCOUNT_NAME = "account_name";

        /** 班级id：class_id ：integer not null*/
        String CLASS_ID = "class_id";

        /** 班级名：class_name: text not null*/
        String CLASS_NAME = "class_name";

    }

    /**
     * The CREATE text has neither an _id column nor account_name, so the inherited BaseColumns _ID
     * names no column in this table, and rows are not split by account.
     */
    interface SpecTable extends BaseColumns {
        /** 专项功能列表名：spec */
        String TABLE_NAME = "spec";

        /**
         * appid, appname, appicon and appurl are NOT NULL; apppackagename may be null.
         */
        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(appid text not null,appname text not null,appicon text not null,appurl text not null,apppackagename text );";

        String APP_ID = "appid";

        String APP_NAME = "appname";

        String APP_ICON = "appicon";

        String APP_URL = "appurl";

        String APP_PACKNAME = "apppackagename";
    }

    /**
     * Also lacks _id and account_name. Here appicon and androidpopwinurl may be null, whereas
     * SpecTable requires the icon.
     */
    interface PupolarAppTable extends BaseColumns {
        /** 专项功能列表名：pupolarapp */
        String TABLE_NAME = "pupolarapp";

        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(appid text not null,appname text not null,appurl text not null,appicon text,androidpopwinurl text );";

        String APP_ID = "appid";

        String APP_NAME = "appname";

        String APP_ICON = "appicon";

        String APP_URL = "appurl";

        /**
         * The constant name and the column string differ, so search for "androidpopwinurl" when
         * tracing where this column is read.
         */
        String APP_POPWIN = "androidpopwinurl";

        /** 删除表：pupolarapp：drop table if exists pupolarapp */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * The trailing unique (account_name) clause allows one row per account name. A second insert
     * with the same name fails under SQLite's default conflict handling, so re-saving an account
     * needs an update or a replace conflict mode.
     */
    interface AccountTable extends BaseColumns {
        /** 账户Table名：account */
        String TABLE_NAME = "account";

        /** 创建账户Table：create table account( 
         *                     _id integer primary key autoincrement,
         *                     account_name text not null, account_password text, ... );*/
        String CREATE_ACCOUNT_TABLE_SQL = "create table "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "account_name text not null,"
            + "account_password text,"
            + "xxt_access_token text,"
            + "sq_access_token text,"
            + "user_id integer," // 用户ID
            + "user_name text," // 用户名， 老师等需要在登录后获取用户名， 用于显示
            + "user_type integer," // 用户身份， 1：老师，其他值待定义
            + "flag_is_default integer," // 是否是默认的帐号
            + "last_login_date integer," // 最后一次登陆日期 
            
            + "current_class_id integer,"
            + "current_class_name text," // 老师上次选择的班级ID、name
            
            + "last_sync_teacher_class_date integer," // 上次同步老师班级信息时间
            + "last_sync_home_sms_contact integer," // 家校通
            + "last_sync_job_sms_contact integer," //教讯通，是否同步通讯录
            + "remember integer," // 家长让输入密码
            + "im_token text," // im
            + "im_id integer,"
            + "city_name text,"
            + "tel text,"
            + "grade text,"
            + "school text,"
            + "is_open_secure integer,"//是否开通防劫持
            + "is_open_phone integer,"//是否开通一键拨号
            + "is_need_dentify integer," // 是否需要短信验证码身份验证
            + "unique (account_name));";

        /** 插入新账户前，把原有默认账户的默认标记清除 */
        String CREATE_TRIGGER_ACCOUNT_INSERT = "create trigger account_insert before insert on account begin update account set flag_is_default = 0 where flag_is_default = 1; end;";
        
        /** 删除表：account：drop table if exists account */
        String DROP_ACCOUNT_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 帐号名：account_name:text not null */
        String ACCOUNT_NAME = "account_name";

        /** 密码：account_password:text */
        String ACCOUNT_PASSWORD = "account_password";

        /**
         * Holds FLAG_IS_DEFAULT_ACCOUNT (1) or FLAG_NOT_DEFAULT_ACCOUNT (0). The account_insert
         * trigger runs before every insert, whatever flag the new row carries. With rows A=1 and
         * B=0, inserting C with 1 leaves A=0, B=0 and C=1. Inserting D with 0 afterwards leaves no
         * default row at all. Updates do not fire the trigger.
         */
        String IS_DEFAULT = "flag_is_default";

        /** 最后一次登陆日期： last_login_date:long */
        String LAST_LOGIN_DATE = "last_login_date";

        /**
         * No foreign key ties current_class_id to teacher_class.class_id, so the stored id can
         * name a class that teacher_class no longer lists.
         */
        String CURRENT_CLASS_ID = "current_class_id";

        String TEL = "tel";
        
        String CURRENT_CLASS_NAME = "current_class_name";

        /**
         * The three last_sync_ columns are declared integer. SQLite integers are up to 64-bit, so
         * millisecond timestamps fit without overflow.
         */
        String LAST_SYNC_TEACHER_CLASS_DATE = "last_sync_teacher_class_date";
        
        String LAST_SYNC_HOME_SMS_CONTACT = "last_sync_home_sms_contact";
        
        String LAST_SYNC_JOB_SMS_CONTACT = "last_sync_job_sms_contact";
        
        String GRADE = "grade";
        
        String CITY_NAME = "city_name";

        String SCHOOL = "school";
        
        String REMEMBER = "remember";
        
        String IS_OPEN_SECURE = "is_open_secure";

        String IS_OPEN_PHONE = "is_open_phone";
        
        /** 小学堂在线token ：text */
        String XXT_ACCESS_TOKEN = "xxt_access_token";
        
        /** 师趣登陆 token ：text */
        String SQ_ACCESS_TOKEN = "sq_access_token";

        String USER_ID = "user_id";
        
        String USER_NAME = "user_name";
        
        String USER_TYPE = "user_type";

        String IM_TOKEN = "im_token";

        String IM_ID = "im_id";

        String IS_NEED_DENTIFY = "is_need_dentify";

        /**
         * These match the 0 and 1 written literally into the account_insert trigger; changing one
         * side without the other makes them disagree.
         */
        int FLAG_NOT_DEFAULT_ACCOUNT = 0;
        int FLAG_IS_DEFAULT_ACCOUNT = 1;
    }

    /**
     * Groups carry a separate id column alongside the local _id, and clazzwork_contact rows link
     * to that id, not to _id.
     */
    interface ClazzWorkContactGroupTable extends BaseColumns {

        String TABLE_NAME = "clazzwork_contact_group";

        /**
         * id has no unique constraint, so two rows can share an id, for example the same group
         * saved under two accounts.
         */
        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(_id integer primary key autoincrement,"
                + "account_name TEXT NOT NULL,"
                + "id INTEGER,"
                + "name TEXT,type TEXT,desc TEXT,role INTEGER,member_count INTEGER);";

        /** 组ID 组ID：INTEGER */
        String ID = "id";

        /** 组名 name：TEXT */
        String NAME = "name";

        String TYPE = "type";
        String DESC = "desc";
        String ROLE = "role";
        
        String ACCOUNT_NAME = "account_name";

        /**
         * member_count is a stored value, so the clgroup_delete trigger, which removes
         * clazzwork_contact rows whose group_id equals the deleted row's id, leaves counts
         * untouched. That match ignores account_name: if two accounts both hold a group with id 5,
         * deleting either row removes both accounts' members of group 5.
         */
        String MEMBER_COUNT = "member_count";
        /**
         * 创建触发器.当删除组的时候删除该组下所有联系人 ，即删除clazzwork_contact中 group_id 与被删除组 id 值相同的数据 
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger clgroup_delete after delete on clazzwork_contact_group begin  delete from clazzwork_contact where group_id=old.id; end;";

        /** 删除表：clazzwork_contact_group：drop table if exists clazzwork_contact_group */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * SQLite drops a table's triggers together with the table, so after DROP_TABLE_SQL on the
     * group table and its re-creation, CREATE_TRIGGER_GROUP_DELETE must be executed again or
     * member cleanup stops.
     */
    interface ClazzWorkContactTable extends BaseColumns {

        String TABLE_NAME = "clazzwork_contact";

        /**
         * No column is NOT NULL. A row with a null group_id is never removed by the group trigger,
         * because group_id = old.id is not true for null.
         */
        String CREATE_TABLE_SQL = "CREATE TABLE "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,group_id INTEGER,id INTEGER,"
                + "remote_id INTEGER,name TEXT,head_image TEXT,type INTEGER);";

        String ACCOUNT_NAME = "account_name";

        String GROUP_ID = "group_id";

        String ID = "id";

        String REMOTEID = "remote_id";
        String NAME = "name";
        /** 0-提问者 1-答疑者 */
        String TYPE = "type";
        String HEAD_IMAGE = "head_image";

        /** 删除表：clazzwork_contact：drop table if exists clazzwork_contact */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Same group/member pattern as the clazzwork pair, with contact_type telling the two kinds of
     * group apart.
     */
    interface SmsContactGroupTable extends BaseColumns {
        /** 短信联系人组表【家校通联系人组】：create table sms_contact_group */
        String TABLE_NAME = "sms_contact_group";

        /** 创建短信联系人组：create table sms_contact_group( 
         *                     _id integer primary key autoincrement,
         *          account_name TEXT NOT NULL, id INTEGER, name TEXT, member_count INTEGER, contact_type integer );*/
        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(_id integer primary key autoincrement,"
                + "account_name TEXT NOT NULL,"
                + "id INTEGER," + "name TEXT," + "member_count INTEGER,"
                + "contact_type integer);";

        /** 删除表：sms_contact_group：drop table if exists sms_contact_group */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        /** 组ID 组ID：INTEGER */
        String ID = "id";

        /** 组名 name：TEXT */
        String NAME = "name";

        String MEMBER_COUNT = "member_count";

        /**
         * Any integer is accepted in contact_type; only 1 and 2 have names here.
         */
        String CONTACT_TYPE = "contact_type";

        // 1表示家校通组，2表示教讯通组
        int TYPE_HOME = 1;
        int TYPE_JOB = 2;

        String ACCOUNT_NAME = "account_name"; // 帐户名，同一手机用不同帐户登陆时加以区分

        /**
         * 创建触发器.当删除组的时候删除该组下所有联系人<br>
         * 即删除sms_contact中<br>
         * group_id 与被删除组 id 值相同的数据
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger group_delete after delete on sms_contact_group begin  delete from sms_contact where group_id=old.id; end;";

    }

    /**
     * Members of sms_contact_group. Its group_delete trigger deletes rows here by group_id alone,
     * regardless of account_name.
     */
    interface SmsContactTable extends BaseColumns {
        /** 短信联系人表【家校通联系人】：create table sms_contact */
        String TABLE_NAME = "sms_contact";

        /**
         * telphone is text, so leading zeros and '+' are kept as written; order_state is an
         * unconstrained integer.
         */
        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,group_id INTEGER,id INTEGER," + "name TEXT,"
                + "province TEXT,telphone TEXT,order_state INTEGER," + "order_desc TEXT);";

        String ACCOUNT_NAME = "account_name"; // 帐户名，同一手机用不同帐户登陆时加以区分

        String GROUP_ID = "group_id";

        String ID = "id";

        String NAME = "name";

        // 表示直接定购，比如广州之类的
        String PROVINCE = "province";

        String TELPHONE = "telphone";

        /**
         *  0 代表未定购，1代表订购
         */
        String ORDER_STATE = "order_state";

        String ORDER_DESC = "order_desc";

        /** 删除表：sms_contact：drop table if exists sms_contact */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * One table for several mailboxes. sms_box_type holds one of the TYPE_ codes below, so listing
     * a single box means filtering on both sms_box_type and account_name.
     */
    interface SmsTable extends BaseColumns {
        /** 家校通短信收件箱，发件箱, 收藏箱 ：create table sms */
        String TABLE_NAME = "sms";

        /**
         * sms_timestamp and sms_month are text, so ordering by them follows character order and
         * matches time only if every value uses one fixed-width format.
         */
        String CREATE_SMS_TABLE_SQL = "create table "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "account_name text not null,"
            // 与接口相关的字段
            + "sms_id integer,"
            + "sms_type integer,"
            + "sms_box_type integer,"
            + "sms_content text,"
            + "sms_timestamp text,"
            + "sms_receiver_name text,"
            + "sms_sender_id integer,"
            + "sms_sender_name text,"
            + "sms_student_id integer,"
            // 与接口无关，仅用于本地
            + "sms_flag_read INTEGER," // 是否已读
            + "sms_flag_favorite INTEGER,"
            + "sms_month text);";

        /** 删除表：sms：drop table if exists sms */
        String DROP_SMS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        String ACCOUNT_NAME = "account_name"; // 帐户名，同一手机用不同帐户登陆时加以区分

        String SMS_ID = "sms_id";

        String SMS_TYPE = "sms_type";

        String SMS_BOX_TYPE = "sms_box_type";

        String SMS_CONTENT = "sms_content";

        String SMS_TIMESTAMP = "sms_timestamp";

        String SMS_RECEIVER_NAME = "sms_receiver_name";

        String SMS_SENDER_ID = "sms_sender_id";

        String SMS_SENDER_NAME = "sms_sender_name";

        String SMS_STUDENT_ID = "sms_student_id";

        // ----------------新增字段跟网络数据无关----------------
        String SMS_FLAG_READ = "sms_flag_read";

        String SMS_FLAG_FAVORITE = "sms_flag_favorite";
        
        String SMS_MONTH = "sms_month";

        /**
         * Both flags use 1 for set. A row inserted without them holds null, and in SQL both
         * sms_flag_read = 0 and sms_flag_read != 1 are not true for null, so such rows match
         * neither filter.
         */
        int FLAG_READED = 1;

        int FLAG_FAVORITED = 1;

        // ----------------SMS_BOX_TYPE字段取值----------------

        int TYPE_HS_INBOX = 1; // 家校通收件箱

        int TYPE_HS_OUTBOX = 2; // 家校通发件箱

        int TYPE_HS_FAVBOX = 3; // 家校通收藏箱

        int TYPE_JS_INBOX = 4; // 教讯通收件箱

        int TYPE_JS_OUTBOX = 5; // 教讯通发件箱

        int TYPE_JS_FAVBOX = 6; // 教讯通收藏箱

        /**
         * Codes 1 to 7 are contiguous, but nothing in the column restricts it to them.
         */
        int TYPE_PA_INBOX = 7; // 公共账号收件箱
    }

    /**
     * Column for column the same layout and constants as SmsTable, but in the separate receivedsms
     * table; a change to one layout does not carry over to the other.
     */
    interface ReceivedSmsTable extends BaseColumns {
        /** 家校通短信收件箱，发件箱, 收藏箱 ：create table receivedsms */
        String TABLE_NAME = "receivedsms";

        String CREATE_RECEIVED_SMS_TABLE_SQL = "create table "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "account_name text not null,"
            // 与接口相关的字段
            + "sms_id integer,"
            + "sms_type integer,"
            + "sms_box_type integer,"
            + "sms_content text,"
            + "sms_timestamp text,"
            + "sms_receiver_name text,"
            + "sms_sender_id integer,"
            + "sms_sender_name text,"
            + "sms_student_id integer,"
            // 与接口无关，仅用于本地
            + "sms_flag_read INTEGER," // 是否已读
            + "sms_flag_favorite INTEGER,"
            + "sms_month text);";

        /** 删除表：receivedsms：drop table if exists receivedsms */
        String DROP_SMS_TABLE_SQL = DROP_TABLE + TABLE_NAME;

        String ACCOUNT_NAME = "account_name"; // 帐户名，同一手机用不同帐户登陆时加以区分

        String SMS_ID = "sms_id";

        String SMS_TYPE = "sms_type";

        String SMS_BOX_TYPE = "sms_box_type";

        String SMS_CONTENT = "sms_content";

        String SMS_TIMESTAMP = "sms_timestamp";

        String SMS_RECEIVER_NAME = "sms_receiver_name";

        String SMS_SENDER_ID = "sms_sender_id";

        String SMS_SENDER_NAME = "sms_sender_name";

        String SMS_STUDENT_ID = "sms_student_id";

        // ----------------新增字段跟网络数据无关----------------
        String SMS_FLAG_READ = "sms_flag_read";

        String SMS_FLAG_FAVORITE = "sms_flag_favorite";
        
        String SMS_MONTH = "sms_month";

        /**
         * These flag and box values equal SmsTable's, but they are independent constants and must
         * be kept in step by hand.
         */
        int FLAG_READED = 1;

        int FLAG_FAVORITED = 1;

        // ----------------SMS_BOX_TYPE字段取值----------------

        int TYPE_HS_INBOX = 1; // 家校通收件箱

        int TYPE_HS_OUTBOX = 2; // 家校通发件箱

        int TYPE_HS_FAVBOX = 3; // 家校通收藏箱

        int TYPE_JS_INBOX = 4; // 教讯通收件箱

        int TYPE_JS_OUTBOX = 5; // 教讯通发件箱

        int TYPE_JS_FAVBOX = 6; // 教讯通收藏箱

        int TYPE_PA_INBOX = 7; // 公共账号收件箱
    }
    
    /**
     * Rows pair an account and class with two BLOB payloads. SQL can filter only on account_name
     * and class_id, because the BLOB contents are opaque bytes to the database.
     */
    interface DiscussTable extends BaseColumns {
        /** 讨论列表 ：create table discuss */
        String TABLE_NAME = "discuss";

        String CREATE_TABLE_SQL = "create TABLE " 
            + TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
            + "account_name TEXT,"
            + "class_id INTEGER,"
            + "discuss BLOB," 
            + "forwarded_discuss BLOB);";

        String ACCOUNT_NAME = "account_name";

        String CLASS_ID = "class_id";

        String DISCUSS = "discuss";

        String FORWARDED_DISCUSS = "forwarded_discuss";

        /** 删除表：discuss：drop table if exists discuss */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * name is NOT NULL and dn may be null. A dn column also appears in position, but no constraint
     * links the two tables.
     */
    interface ChildTable extends BaseColumns {
        String TABLE_NAME = "child";

        String CREATE_TABLE_SQL = "create table " 
            + TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "account_name text not null," 
            + "name text not null,"
            + "dn text );";

        String ACCOUNT_NAME = "account_name";

        String NAME = "name";

        String DN = "dn";

        /** 删除表：child：drop table if exists child */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Same account-and-class-plus-BLOB pattern as discuss, with a single album payload per row.
     */
    interface AlbumTable extends BaseColumns {

        String TABLE_NAME = "album";

        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,"
                + "class_id INTEGER,"
                + "album BLOB);";

        String ACCOUNT_NAME = "account_name";

        String CLASS_ID = "class_id";

        String ALBUM = "album";
        /** 删除表：album：drop table if exists album */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * Rows link a child to a class under an account. No column here is NOT NULL, and nothing
     * prevents duplicate pairings.
     */
    interface ParentClassTable extends BaseColumns {
        /** 家长对应班级列表：create table parent_class */
        String TABLE_NAME = "parent_class";

        /** 创建家长对应班级表：create table parent_class( 
         *                     _id integer primary key autoincrement,
         *          account_name text, id INTEGER, name TEXT, class_id INTEGER, class_name TEXT, is_open_phone integer);*/
        String CREATE_PARENT_CLASS_TABLE_SQL = "create table "
            + TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + "account_name text,"
            + "id integer,"
            + "name text,"
            + "class_id integer,"
            + "class_name text ,"
            + "is_open_phone integer);";


        /** 删除表：parent_class：drop table if exists parent_class */
        String DROP_CHILDREN_CLASS_TABLE_SQL = DROP_TABLE + TABLE_NAME;
        
        /**
         * The drop constant above, despite its name, drops parent_class. CHILD_ID and CHILD_NAME
         * map to the plain id and name columns.
         */
        String ACCOUNT_NAME = "account_name";
        /** 孩子ID 网络接口 ：INTEGER */
        String CHILD_ID = "id";

        String CHILD_NAME = "name";

        String CLASS_ID = "class_id";

        String CLASS_NAME = "class_name";

        String IS_OPEN_PHONE = "is_open_phone";
        
    }
    
    /**
     * One BLOB per row, keyed only by account_name; nothing limits an account to a single row.
     */
    interface SchoolNewsTable extends BaseColumns {

        String TABLE_NAME = "schoolnews";

        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,"
                + "school_news BLOB);";
        
        String ACCOUNT_NAME = "account_name";
        String SCHOOL_NEWS = "school_news";

        /** 删除表：schoolnews：drop table if exists schoolnews */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    
    /**
     * longitude, latitude and reportdate are text, so range comparisons are string comparisons:
     * "10.5" sorts before "9.1".
     */
    interface PositionTable extends BaseColumns {

        String TABLE_NAME = "position";

        String CREATE_TABLE_SQL = "create table "
                + TABLE_NAME
                + "(_id integer primary key autoincrement,"
                + "account_name text not null,"
                + "dn text not null,"
                + "longitude text,"
                + "latitude text,"
                + "reportdate text,"
                + "reporttype text,"
                + "address text);";
        
        String ACCOUNT_NAME = "account_name";
        String DN = "dn";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String REPORTDATE = "reportdate";
        String REPORTTYPE = "reporttype";
        String ADDRESS = "address";

        /** 删除表：position：drop table if exists position */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    
    
    /**
     * The p2pgroup_delete trigger reads old.id, so renaming the id column breaks it. It deletes
     * matching p2pdialuser rows across all accounts.
     */
    interface P2pDialGroupTable extends BaseColumns {

        String TABLE_NAME = "p2pdialgroup";
        //必须是id
        String CREATE_TABLE_SQL = "create TABLE " 
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT,"
                + "id INTEGER,"
                + "P2pDialGroup BLOB);";

        String ACCOUNT_NAME = "account_name";

        /**
         * SQLite matches column names case-insensitively, so "P2pDialGroup" and "p2pdialgroup"
         * address the same column.
         */
        String P2PDIALGROUP = "P2pDialGroup";
        
        String ID = "id";
        /**
         * 创建触发器.当删除组的时候删除该组下所有联系人 ，即删除p2pdialuser中 group_id 与被删除组 id 值相同的数据 
         */
        String CREATE_TRIGGER_GROUP_DELETE = "create trigger p2pgroup_delete after delete on p2pdialgroup begin  delete from p2pdialuser where group_id=old.id; end;";
        /** 删除表：p2pdialgroup：drop table if exists p2pdialgroup */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    
    /**
     * Members of p2pdialgroup linked by group_id. A row whose group_id is null or matches no group
     * id is never removed by the trigger.
     */
    interface P2pDialUserTable extends BaseColumns {

        String TABLE_NAME = "p2pdialuser";

        String CREATE_TABLE_SQL = "create TABLE " 
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account_name TEXT,"
                + "group_id INTEGER,"
                + "P2pDialUser BLOB);";

        String ACCOUNT_NAME = "account_name";

        String P2PDIALUSER = "P2pDialUser";
        
        String GROUP_ID = "group_id";
        /** 删除表：p2pdialuser：drop table if exists p2pdialuser */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    /**
     * number is an integer column stored beside a BLOB payload, and nothing makes it unique, so
     * one account can store the same number more than once.
     */
    interface TeacherFNumTable extends BaseColumns {

        String TABLE_NAME = "teacherfnum";

        String CREATE_TABLE_SQL = "create TABLE "
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account_name TEXT,"
                + "number INTEGER,"
                + "teacherfnum BLOB);";
        
        String NUMBER = "number";

        String ACCOUNT_NAME = "account_name";

        String TEACHERFNUM = "teacherfnum";
        
        /** 删除表：teacherfnum：drop table if exists teacherfnum */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
    /**
     * Acts as a set of message ids: smsid is NOT NULL and unique, so inserting an id already
     * present fails under default conflict handling. The table has no account_name, so the ids are
     * shared across accounts.
     */
    interface SMSNoticeTable extends BaseColumns {
        String TABLE_NAME = "smsnotice";

        String CREATE_TABLE_SQL = "CREATE TABLE " 
                + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "smsid text  not null,"
                + "unique (smsid));";

        String SMSID = "smsid";

        /** 删除表：smsnotice：drop table if exists smsnotice */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }
}
