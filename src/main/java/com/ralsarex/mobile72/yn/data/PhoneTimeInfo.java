package com.ralsarex.mobile72.yn.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTimeInfo extends BaseData {
    private static final long serialVersionUID = -1451373313087678016L;
    private String schoolname;
    /**
     * usedtime and lefttime are kept as the server's strings; no numeric parsing happens here.
     */
    private String usedtime;
    private String lefttime;

    /**
     * All three values are read with optString, so missing keys give empty strings and no
     * JSONException is raised despite the throws clause.
     */
    public static PhoneTimeInfo fromJsonObject(JSONObject json) throws JSONException {
        PhoneTimeInfo result = new PhoneTimeInfo();
        result.schoolname = json.optString("schoolname");
        result.usedtime = json.optString("usedtime");
        result.lefttime = json.optString("lefttime");
        return result;
    }

    /**
     * @return the schoolname
     */
    public String getSchoolname() {
        return schoolname;
    }

    /**
     * @param schoolname the schoolname to set
     */
    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    /**
     * @return the usedtime
     */
    public String getUsedtime() {
        return usedtime;
    }

    /**
     * @param usedtime the usedtime to set
     */
    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    /**
     * @return the lefttime
     */
    public String getLefttime() {
        return lefttime;
    }

    /**
     * @param lefttime the lefttime to set
     */
    public void setLefttime(String lefttime) {
        this.lefttime = lefttime;
    }

}
