/*
 * One day's card records: a date string and the list of that day's entries, both filled through
 * setters by CardRecordResult.
 */
package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;
import java.util.List;

public class CardRecord implements Serializable {

    private static final long serialVersionUID = 2604799906671852626L;

    private String recorddate;

    private List<DayCardRecord> recordItemlist;
    
    @Override
    public String toString() {
        // recordItemlist must be set before this is called, because its toString is called
        // directly.
        StringBuilder sb = new StringBuilder();
        sb.append("recorddate:").append(recorddate).append(" ");
        sb.append("recordItemlist:").append(recordItemlist.toString()).append(" ");
        return sb.toString();
    }

    public String getRecorddate() {
        return recorddate;
    }

    public void setRecorddate(String recorddate) {
        this.recorddate = recorddate;
    }

    public List<DayCardRecord> getRecordItemlist() {
        return recordItemlist;
    }

    public void setRecordItemlist(List<DayCardRecord> recordItemlist) {
        this.recordItemlist = recordItemlist;
    }

    /**
     * Static accessor for the serialization id constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
