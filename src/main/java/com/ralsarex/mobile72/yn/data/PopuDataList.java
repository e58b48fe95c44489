/*
 * Public result and desc strings start empty; the PopuData list starts null.
 */
package com.ralsarex.mobile72.yn.data;

import java.util.List;

public class PopuDataList {

    private static final long serialVersionUID = 6364983395123451561L;
    public String result = "";
    public String desc = "";
    public List<PopuData> applist;

}
