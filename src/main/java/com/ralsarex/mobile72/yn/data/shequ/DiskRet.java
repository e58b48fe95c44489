/*
 * Plain record of one stored file: ids, name, upload time, URL and size text.
 */
package com.ralsarex.mobile72.yn.data.shequ;

public class DiskRet  {
	public int id;
	public int file_id;
	public String file_name;
	public String upload_time;
	public String file_url;
	public String file_size;
}
