/*
 * Extends Sms with a read flag and rebuilds a stored message from a database row, looking up each
 * value by column name through CursorHelper.
 */
package com.ralsarex.mobile72.yn.data;

import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

public class LocalSmsMeta extends Sms {

    private int readFlag;

    /**
     * Reads the helper's current row. The column names here must match the names under which the
     * rows were stored. The read flag is the only value not held in an inherited Sms field.
     */
    public static LocalSmsMeta fromCursorHelper(CursorHelper helper) {
        LocalSmsMeta item = new LocalSmsMeta();
        item.readFlag = helper.getInt("sms_flag_read");
        item.setId(helper.getLong("sms_id"));
        item.setContent(helper.getString("sms_content"));
        item.setReceiver(helper.getString("sms_receiver_name"));
        item.setSender(helper.getString("sms_sender_name"));
        item.setSenderId(helper.getLong("sms_sender_id"));
        item.setStudentId(helper.getLong("sms_student_id"));
        item.setTimestamp(helper.getString("sms_timestamp"));
        item.setType(helper.getInt("sms_type"));
        return item;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

}
