package com.ralsarex.mobile72.yn.data;

import org.json.JSONObject;

/**
 * Neither a BaseData subclass nor Serializable; it is built only from JSON here.
 */
public class ParentClass {
    private long childId;
    private String childName;
    private long classId;
    private String className;
    /**
     * Declared long but filled from getInt, so parsed values stay within int range.
     */
    private long is_open_phone;

    public static ParentClass fromJsonObject(JSONObject json) {
        ParentClass pc = new ParentClass();
        // childId and childName are read from the parentid and parentname keys; the JSON key names
        // differ from the field names.
        pc.childId = json.optLong("parentid");
        pc.childName = json.optString("parentname");
        pc.classId = json.optLong("classid");
        pc.className = json.optString("clazzname");
        try {
            // getInt throws when the key is absent or not numeric. The catch then stores 3
            // instead, so this method never fails on this field.
            pc.is_open_phone = json.getInt("is_open_phone");
        } catch (Exception e) {
            pc.is_open_phone = 3;
        }
        return pc;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id").append(childId).append("\r\n");
        sb.append("name").append(childName).append("\r\n");
        sb.append("classId").append(classId).append("\r\n");
        sb.append("className").append(className).append("\r\n");
        sb.append("is_open_phone").append(is_open_phone).append("\r\n");
        return sb.toString();
    }

    /**
     * @return the childId
     */
    public long getChildId() {
        return childId;
    }

    /**
     * @param childId the childId to set
     */
    public void setChildId(long childId) {
        this.childId = childId;
    }

    /**
     * @return the childName
     */
    public String getChildName() {
        return childName;
    }

    /**
     * @param childName the childName to set
     */
    public void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * @return the classId
     */
    public long getClassId() {
        return classId;
    }

    /**
     * @param classId the classId to set
     */
    public void setClassId(long classId) {
        this.classId = classId;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param className the className to set
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return the is_open_phone
     */
    public long getIs_open_phone() {
        return is_open_phone;
    }

    /**
     * @param is_open_phone the is_open_phone to set
     */
    public void setIs_open_phone(long is_open_phone) {
        this.is_open_phone = is_open_phone;
    }

}
