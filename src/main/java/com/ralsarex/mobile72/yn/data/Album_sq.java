/*
 * Serializable album record with public fields: text, url, times kept as strings, counts and ids.
 */
package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

public class Album_sq implements Serializable {

    
    public String description;
    public String url;
    public String name;
    public String create_time;
    public String update_time;
    public int size;
    public int comment_count;
    public long aid;
    public long uid;
    
}
