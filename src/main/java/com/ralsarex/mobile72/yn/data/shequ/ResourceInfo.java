/*
 * Detailed resource record that adds grade, version, subject, size, URL and download and view
 * counters to the basic id, name and type fields.
 */
package com.ralsarex.mobile72.yn.data.shequ;

public class ResourceInfo{
	public long id;
	public long res_id;
	public String res_name;
	public String grade;
	public String upload_time;
	public String res_info;
	public String version;
	public String res_url;
	public int down_count;
	public String subject;
	public String res_type;
	public String res_size;
	public int view_count;
}
