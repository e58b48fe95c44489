/*
 * Holds one lottery entry: its id, type, second-level type and time, all kept as strings with
 * getters and setters. No parsing happens here, and the fields stay null until set.
 */
package com.ralsarex.mobile72.yn.data;

public class MyLottery extends BaseData {

    private static final long serialVersionUID = 8284148151122885688L;
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * without the setters.
     */
    String lottery_id;
    String lottery_type;
    String lottery_detial_type;
    String get_Lottery_time;

    public String getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(String lottery_id) {
        this.lottery_id = lottery_id;
    }

    public String getLottery_type() {
        return lottery_type;
    }

    public void setLottery_type(String lottery_type) {
        this.lottery_type = lottery_type;
    }

    public String getLottery_detial_type() {
        return lottery_detial_type;
    }

    public void setLottery_detial_type(String lottery_detial_type) {
        this.lottery_detial_type = lottery_detial_type;
    }

    public String getGet_Lottery_time() {
        return get_Lottery_time;
    }

    public void setGet_Lottery_time(String get_Lottery_time) {
        this.get_Lottery_time = get_Lottery_time;
    }
}
