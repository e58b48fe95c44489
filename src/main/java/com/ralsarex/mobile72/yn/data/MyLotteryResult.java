/*
 * Holds a parsed server reply about lottery draws. The reply carries a status code, a description,
 * several counts and praise fields, and, when the status is 1, a list of MyLottery entries.
 * fromJsonObject builds an instance from a JSONObject, and the getters and setters then expose
 * each field to callers. The list getter returns the very list object the parser built.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLotteryResult extends BaseData {

    private static final long serialVersionUID = 7714887216531508871L;

    /**
     * Status code copied from the reply's "result" key. The value 1 is the only one that makes
     * fromJsonObject read the lottery list.
     */
    private int result;
    private String desc;
    private int nums;
    /**
     * Kept as a string exactly as getString returns it, so no numeric parsing happens for this or
     * the two praise fields below.
     */
    private String lottery_shake_count;
    private String praised_count;
    private String praised_money;
    private int is_praised;
    /**
     * Stays null unless the reply's result is 1, so callers must check for null before iterating.
     */
    private List<MyLottery> mMyList;

    /**
     * @return the praised_count
     */
    public String getPraised_count() {
        return praised_count;
    }

    /**
     * @param praised_count the praised_count to set
     */
    public void setPraised_count(String praised_count) {
        this.praised_count = praised_count;
    }

    /**
     * @return the praised_money
     */
    public String getPraised_money() {
        return praised_money;
    }

    /**
     * @param praised_money the praised_money to set
     */
    public void setPraised_money(String praised_money) {
        this.praised_money = praised_money;
    }

    /**
     * @return the is_praised
     */
    public int getIs_praised() {
        return is_praised;
    }

    /**
     * @param is_praised the is_praised to set
     */
    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    /**
     * @return the lottery_shake_count
     */
    public String getLottery_shake_count() {
        return lottery_shake_count;
    }

    /**
     * @param lottery_shake_count the lottery_shake_count to set
     */
    public void setLottery_shake_count(String lottery_shake_count) {
        this.lottery_shake_count = lottery_shake_count;
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @return the nums
     */
    public int getNums() {
        return nums;
    }

    /**
     * @param nums the nums to set
     */
    public void setNums(int nums) {
        this.nums = nums;
    }

    /**
     * @return the mMyList
     */
    public List<MyLottery> getmMyList() {
        return mMyList;
    }

    /**
     * @param mMyList the mMyList to set
     */
    public void setmMyList(List<MyLottery> mMyList) {
        this.mMyList = mMyList;
    }

    /**
     * Reads the seven top-level keys with getInt and getString, so a missing or mistyped key
     * throws JSONException and no partial object is returned. The "mylotterylist" array is read
     * only when result equals 1. For example, result 0 leaves mMyList null, while result 1 with an
     * empty array yields an empty list.
     */
    public static MyLotteryResult fromJsonObject(JSONObject json) throws JSONException {
        MyLotteryResult listMyLotteryResult = new MyLotteryResult();
        JSONArray jsonArray;
        listMyLotteryResult.setResult(json.getInt("result"));
        listMyLotteryResult.setDesc(json.getString("desc"));
        listMyLotteryResult.setNums(json.getInt("nums"));
        listMyLotteryResult.setPraised_count(json.getString("praised_count"));
        listMyLotteryResult.setPraised_money(json.getString("praised_money"));
        listMyLotteryResult.setIs_praised(json.getInt("is_praised"));
        listMyLotteryResult.setLottery_shake_count(json.getString("lottery_shake_count"));
        // Re-reads "result" from the JSON instead of using the field. Both hold the same value at
        // this point.
        if (json.getInt("result") == 1) {
            // With result 1 the array is required, and getJSONArray throws JSONException if it is
            // absent.
            jsonArray = json.getJSONArray("mylotterylist");
            int size = jsonArray.length();

            listMyLotteryResult.mMyList = new ArrayList<MyLottery>(size);
            for (int i = 0; i < size; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                MyLottery myLottery = new MyLottery();
                // Per-item fields use optString, so a missing key in one entry does not abort the
                // whole parse, unlike the top-level keys. Note that the "get_lottery_time" key
                // feeds setGet_Lottery_time.
                myLottery.setLottery_id(item.optString("lottery_id"));
                myLottery.setLottery_type(item.optString("lottery_type"));
                myLottery.setLottery_detial_type(item.optString("lottery_detial_type"));
                myLottery.setGet_Lottery_time(item.optString("get_lottery_time"));
                listMyLotteryResult.mMyList.add(myLottery);
            }
        }

        return listMyLotteryResult;
    }

}
