/*
 * Holds the signed-in user's account: login name and password, user and class ids, access tokens,
 * sync timestamps, profile text and several integer flags. fromCursor copies database columns into
 * a new instance by name through CursorHelper, toString writes the fields into one line, and the
 * rest are getters and setters, which the class picker uses to change the current class. The
 * parentClass and teacherClass arrays are not read from the cursor and stay null until their
 * setters are called.
 */
package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

public class Account extends BaseData {

    /**
     * Account is Serializable through BaseData, so previously serialized objects can only be read
     * back while this value stays the same.
     */
    private static final long serialVersionUID = -2245077908630633334L;

    /**
     * accountName and accountPassword are read from the account_name and account_password columns.
     */
    private String accountName;

    private String accountPassword;

    private long userId;

    private String userName;

    /**
     * The currently selected class, loaded from current_class_id and replaced when the user picks
     * another class in the picker.
     */
    private long classId;

    private String className;

    /**
     * Access tokens are kept as plain strings read from xxt_access_token and sq_access_token.
     */
    private String xxtAccessToken;

    /**
     * Integer read from user_type; its values are not interpreted in this class.
     */
    private int userType;

    /**
     * Both class arrays are set only through setters and may be null.
     */
    private ParentClass[] parentClass;
    /**
     * Kept as the int read from the remember column, not as a boolean.
     */
    private int remember;
    private TeacherClass[] teacherClass;
    private String sqAccessToken;
    /**
     * Time fields are longs read with getLong; lastLoginTime comes from the last_login_date
     * column.
     */
    private long lastLoginTime;
    private long lastSyncTeacherClass;
    private long lastSyncHomeSmsContact;
    private long lastSyncJobSmsContact;
    /**
     * Read from the im_token column.
     */
    private String imAccessToken;
    private long imId;
    /**
     * cityName, grade, school and tel are read as strings from columns of the same names.
     */
    private String cityName;
    private String grade;
    private String school;
    private String tel;
    /**
     * These three flags keep the raw ints from the columns of the same names.
     */
    private int is_open_phone;
    private int is_open_secure;
    private int is_need_dentify;

    /**
     * Builds a new Account by looking up each column by name through CursorHelper; some field
     * names differ from their columns, for example classId comes from current_class_id.
     */
    public static Account fromCursor(Cursor cursor) {
        final CursorHelper helper = new CursorHelper(cursor);

        Account accountMeta = new Account();
        accountMeta.accountName = helper.getString("account_name");
        accountMeta.accountPassword = helper.getString("account_password");
        accountMeta.userId = helper.getLong("user_id");
        accountMeta.userName = helper.getString("user_name");
        accountMeta.userType = helper.getInt("user_type");
        accountMeta.xxtAccessToken = helper.getString("xxt_access_token");
        accountMeta.sqAccessToken = helper.getString("sq_access_token");
        accountMeta.classId = helper.getLong("current_class_id");
        accountMeta.className = helper.getString("current_class_name");

        accountMeta.lastLoginTime = helper.getLong("last_login_date");
        accountMeta.lastSyncTeacherClass = helper.getLong("last_sync_teacher_class_date");
        accountMeta.lastSyncHomeSmsContact = helper.getLong("last_sync_home_sms_contact");
        accountMeta.lastSyncJobSmsContact = helper.getLong("last_sync_job_sms_contact");
        accountMeta.remember = helper.getInt("remember");
        accountMeta.imAccessToken = helper.getString("im_token");
        // im_id is read as a long, so the full stored value comes through this column.
        accountMeta.imId = helper.getLong("im_id");
        accountMeta.cityName = helper.getString("city_name");
        accountMeta.tel = helper.getString("tel");
        accountMeta.grade = helper.getString("grade");
        accountMeta.school = helper.getString("school");
        accountMeta.is_open_phone = helper.getInt("is_open_phone");
        accountMeta.is_open_secure = helper.getInt("is_open_secure");
        accountMeta.is_need_dentify = helper.getInt("is_need_dentify");
        return accountMeta;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("accountName:").append(accountName).append(" ");
        sb.append("accountPassword:").append(accountPassword).append(" ");
        sb.append("id:").append(userId).append(" ");
        sb.append("name:").append(userName).append(" ");
        sb.append("type:").append(userType).append(" ");
        sb.append("className:").append(className).append(" ");
        sb.append("classId:").append(classId).append(" ");
        sb.append("xxtAccessToken").append(xxtAccessToken).append(" ");
        sb.append("sqAccessToken").append(sqAccessToken).append(" ");

        sb.append("lastLoginTime:").append(lastLoginTime).append(" ");
        sb.append("lastSyncTeacherClass:").append(lastSyncTeacherClass).append(" ");
        sb.append("lastSyncHomeSmsContact:").append(lastSyncHomeSmsContact).append(" ");
        sb.append("lastSyncJobSmsContact:").append(lastSyncJobSmsContact).append(" ");
        sb.append("remember").append(remember).append(".");
        sb.append("imAccessToken").append(imAccessToken).append(".");
        sb.append("imId").append(imId).append(".");
        sb.append("grade").append(grade).append(".");
        sb.append("school").append(school).append(".");
        sb.append("is_open_phone").append(is_open_phone).append(".");
        sb.append("is_open_secure").append(is_open_secure).append(".");
        sb.append("is_need_dentify").append(is_need_dentify).append(".");
        // Each array is written only when non-null, as items in braces joined by commas: two
        // parent classes give parentClass:[{a},{b}], and an empty array gives parentClass:[].
        if (parentClass != null) {
            sb.append("parentClass:[");
            boolean first = true;
            for (ParentClass pc : parentClass) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append("{").append(pc.toString()).append("}");
            }
            sb.append("]");
        }
        if (teacherClass != null) {
            sb.append("teacherClass:[");
            boolean first = true;
            for (TeacherClass tc : teacherClass) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }
                sb.append("{").append(tc.toString()).append("}");
            }
            sb.append("]");
        }
        return sb.toString();
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getRemember() {
        return remember;
    }

    public void setRemember(int remember) {
        this.remember = remember;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getClassId() {
        return classId;
    }

    /**
     * The class picker calls this together with setClassName so the id and name describe the same
     * class; setting only one leaves them mismatched.
     */
    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getXxtAccessToken() {
        return xxtAccessToken;
    }

    public void setXxtAccessToken(String xxtAccessToken) {
        this.xxtAccessToken = xxtAccessToken;
    }

    public String getSqAccessToken() {
        return sqAccessToken;
    }

    public void setSqAccessToken(String sqAccessToken) {
        this.sqAccessToken = sqAccessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Returns the stored array itself, so changes callers make to its elements change this
     * account.
     */
    public ParentClass[] getParentClass() {
        return parentClass;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setParentClass(ParentClass[] parentClass) {
        this.parentClass = parentClass;
    }

    public TeacherClass[] getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(TeacherClass[] teacherClass) {
        this.teacherClass = teacherClass;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getLastSyncTeacherClass() {
        return lastSyncTeacherClass;
    }

    public void setLastSyncTeacherClass(long lastSyncTeacherClass) {
        this.lastSyncTeacherClass = lastSyncTeacherClass;
    }

    public long getLastSyncHomeSmsContact() {
        return lastSyncHomeSmsContact;
    }

    public void setLastSyncHomeSmsContact(long lastSyncHomeSmsContact) {
        this.lastSyncHomeSmsContact = lastSyncHomeSmsContact;
    }

    public long getLastSyncJobSmsContact() {
        return lastSyncJobSmsContact;
    }

    public void setLastSyncJobSmsContact(long lastSyncJobSmsContact) {
        this.lastSyncJobSmsContact = lastSyncJobSmsContact;
    }

    /**
     * These accessors have a lowercase im after get and set, so code that expects names like
     * getImAccessToken will not find them.
     */
    public String getimAccessToken() {
        return imAccessToken;
    }

    public void setimAccessToken(String imAccessToken) {
        this.imAccessToken = imAccessToken;
    }

    public long getimId() {
        return imId;
    }

    public void setimId(long imId) {
        this.imId = imId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Return the raw flag ints that fromCursor filled; nothing in this class limits their range.
     */
    public int getIs_open_secure() {
        return is_open_secure;
    }

    public void setIs_open_secure(int is_open_secure) {
        this.is_open_secure = is_open_secure;
    }

    public int getIs_open_phone() {
        return is_open_phone;
    }

    public void setIs_open_phone(int is_open_phone) {
        this.is_open_phone = is_open_phone;
    }

    public int getIs_need_dentify() {
        return is_need_dentify;
    }

    public void setIs_need_dentify(int is_need_dentify) {
        this.is_need_dentify = is_need_dentify;
    }
}
