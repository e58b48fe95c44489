/*
 * Parses a recordlist JSON array into CardRecord objects, each holding a date and its
 * DayCardRecord entries, and keeps the number of records read.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardRecordResult extends BaseData {
    
    private static final long serialVersionUID = 3654989341011867311L;

    private List<CardRecord> mCardRecordList;

    private int mCount;
    
    /**
     * A missing recordlist or recordItemlist array throws JSONException, while a missing
     * recorddate or recordtime becomes an empty string and a missing flag becomes 0.
     */
    public static CardRecordResult fromJsonObject(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("recordlist");
        int size = jsonArray.length();
        CardRecordResult result = new CardRecordResult();

        result.mCardRecordList = new ArrayList<CardRecord>();
        for (int i = 0; i < size; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            CardRecord cardRecord = new CardRecord();
            cardRecord.setRecorddate(item.optString("recorddate"));
            JSONArray itemJSONArray = item.getJSONArray("recordItemlist");
            List<DayCardRecord> itemList = new ArrayList<DayCardRecord>();
            for (int j = 0; j < itemJSONArray.length(); j++) {
                JSONObject itemDay = itemJSONArray.getJSONObject(j);
                DayCardRecord dayCardRecord = new DayCardRecord();
                dayCardRecord.setRecordtime(itemDay.optString("recordtime"));
                dayCardRecord.setFlag(itemDay.optInt("flag"));
                itemList.add(dayCardRecord);
            }
            cardRecord.setRecordItemlist(itemList);
            result.mCardRecordList.add(cardRecord);
        }
        // Counts days, not entries: three records with two entries each give mCount 3.
        result.mCount = size;

        return result;
    }
    

    public List<CardRecord> getSmsList() {
        return mCardRecordList;
    }

    /**
     * Replaces the list without touching mCount, so getCount still returns the parsed size.
     */
    public void setSmsList(List<CardRecord> cardRecordList) {
        this.mCardRecordList = cardRecordList;
    }

    public int getCount() {
        return mCount;
    }
    
}
