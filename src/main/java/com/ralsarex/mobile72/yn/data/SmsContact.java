package com.ralsarex.mobile72.yn.data;

import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

/**
 * Neither Serializable nor a BaseData subclass; it is built from a CursorHelper row rather than
 * JSON.
 */
public class SmsContact {
    private long id;
    private String name;
    private String province;
    private String telphone;
    private int orderStatus;
    private String orderDes;
    /**
     * isSelected is never read from the cursor; it is set only through setSelected.
     */
    private boolean isSelected;
    private String head_image;
    private int phonebook_flag;
    private int phone_show_flag;
    private int ispraised; // 是否被点赞

    public SmsContact() {
    }

    /**
     * Only six fields are filled. isSelected, head_image, phonebook_flag, phone_show_flag and
     * ispraised keep their defaults of false, null and 0 until their setters run.
     */
    public static SmsContact fromCursorHelper(CursorHelper helper) {
        SmsContact c = new SmsContact();
        c.id = helper.getLong("id");
        c.name = helper.getString("name");
        c.province = helper.getString("province");
        c.telphone = helper.getString("telphone");
        // Column names differ from field names: orderStatus reads order_state and orderDes reads
        // order_desc.
        c.orderStatus = helper.getInt("order_state");
        c.orderDes = helper.getString("order_desc");
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each field is followed by CRLF, so the output has one field per line.
        sb.append("id:").append(id).append("\r\n");
        sb.append("name:").append(name).append("\r\n");
        sb.append("province:").append(province).append("\r\n");
        sb.append("telphone:").append(telphone).append("\r\n");
        sb.append("orderStatus:").append(orderStatus).append("\r\n");
        sb.append("orderDes:").append(orderDes).append("\r\n");
        // The label is_praise differs from the field name ispraised.
        sb.append("is_praise:").append(ispraised).append("\r\n");
        sb.append("head_image:").append(head_image).append("\r\n");
        sb.append("phonebook_flag:").append(phonebook_flag).append("\r\n");
        sb.append("phone_show_flag:").append(phone_show_flag).append("\r\n");
        return sb.toString();
    }

    /**
     * @return the ispraised
     */
    public int getIspraised() {
        return ispraised;
    }

    /**
     * @param ispraised the ispraised to set
     */
    public void setIspraised(int ispraised) {
        this.ispraised = ispraised;
    }

    /**
     * Ordered means orderStatus is 0, which is also the default, so a contact whose status was
     * never set counts as ordered.
     */
    public boolean isOrdered() {
        return (getOrderStatus() == 0);
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    /**
     * @param province the province to set
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * @return the telphone
     */
    public String getTelphone() {
        return telphone;
    }

    /**
     * @param telphone the telphone to set
     */
    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    /**
     * @return the orderStatus
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * @param orderStatus the orderStatus to set
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * @return the orderDes
     */
    public String getOrderDes() {
        return orderDes;
    }

    /**
     * @param orderDes the orderDes to set
     */
    public void setOrderDes(String orderDes) {
        this.orderDes = orderDes;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the head_image
     */
    public String getHead_image() {
        return head_image;
    }

    /**
     * @param head_image the head_image to set
     */
    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    /**
     * @return the phonebook_flag
     */
    public int getPhonebook_flag() {
        return phonebook_flag;
    }

    /**
     * @param phonebook_flag the phonebook_flag to set
     */
    public void setPhonebook_flag(int phonebook_flag) {
        this.phonebook_flag = phonebook_flag;
    }

    /**
     * @return the phone_show_flag
     */
    public int getPhone_show_flag() {
        return phone_show_flag;
    }

    /**
     * @param phone_show_flag the phone_show_flag to set
     */
    public void setPhone_show_flag(int phone_show_flag) {
        this.phone_show_flag = phone_show_flag;
    }

}
