package com.ralsarex.mobile72.yn.data;

import android.database.Cursor;

import com.ralsarex.mobile72.yn.utils.SerializableUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable directly, which lets fromCursor read it back from a stored blob.
 */
public class P2pDialUser implements Serializable {
    private static final long serialVersionUID = 110088999066717878L;
    private java.lang.Long id;
    private String studentname;
    private String parent;
    private int order_status;
    private String relation;
    private String order_des;
    private String tel;

    /**
     * Never throws. Every key is read with an opt method, so an absent key yields 0 for numbers
     * and an empty string for text.
     */
    public static P2pDialUser fromJsonObject(JSONObject json) {
        P2pDialUser pc = new P2pDialUser();
        // optLong returns a primitive that is boxed here, so id is never null after parsing; a
        // missing id becomes 0L.
        pc.id = json.optLong("id");
        pc.studentname = json.optString("studentname");
        pc.parent = json.optString("parent");
        pc.order_status = json.optInt("order_status");
        pc.relation = json.optString("relation");
        pc.order_des = json.optString("order_des");
        pc.tel = json.optString("tel");
        return pc;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("relation:").append(relation).append(" ");
        sb.append("order_des:").append(order_des).append(" ");
        sb.append("parent:").append(parent).append(" ");
        sb.append("studentname:").append(studentname).append(" ");
        sb.append("id:").append(id).append(" ");
        sb.append("order_status:").append(order_status).append(" ");

        return sb.toString();
    }

    /**
     * @return the id
     */
    public java.lang.Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(java.lang.Long id) {
        this.id = id;
    }

    /**
     * @return the studentname
     */
    public String getStudentname() {
        return studentname;
    }

    /**
     * @param studentname the studentname to set
     */
    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    /**
     * @return the parent
     */
    public String getParent() {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * @return the order_status
     */
    public int getOrder_status() {
        return order_status;
    }

    /**
     * @param order_status the order_status to set
     */
    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * @return the order_des
     */
    public String getOrder_des() {
        return order_des;
    }

    /**
     * @param order_des the order_des to set
     */
    public void setOrder_des(String order_des) {
        this.order_des = order_des;
    }

    /**
     * @return the relation
     */
    public String getRelation() {
        return relation;
    }

    /**
     * @param relation the relation to set
     */
    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * @return the tel
     */
    public String getTel() {
        return tel;
    }

    /**
     * @param tel the tel to set
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Restores a user from the blob in column P2pDialUser. A missing column throws
     * IllegalArgumentException, and a blob of another type fails the cast.
     */
    public static P2pDialUser fromCursor(Cursor cursor) {

        return (P2pDialUser) SerializableUtils
                .formBytes(cursor.getBlob(cursor.getColumnIndexOrThrow("P2pDialUser")));

    }

}
