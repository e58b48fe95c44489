/*
 * Plain holder of four public string fields, each starting as an empty string.
 */
package com.ralsarex.mobile72.yn.data;

public class PopuData {
    private static final long serialVersionUID = -5139691244945280830L;
    public String appid = "";
    public String appname = "";
    public String appicon = "";
    public String appurl = "";


}
