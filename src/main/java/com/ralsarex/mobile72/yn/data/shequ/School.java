/*
 * Serializable school record with local and remote ids, name, type, city, path and province text.
 */
package com.ralsarex.mobile72.yn.data.shequ;

import java.io.Serializable;

public class School implements Serializable {
	public long id;
	public long remote_id;
	public String name;
	public int type;
	public String city_name;
	public String school_path;
	public String province_add;

}
