/*
 * Minimal resource record with an id, a name and a type string.
 */
package com.ralsarex.mobile72.yn.data.shequ;

public class Resource {

	/**
	 * 常规资源数据
	 * */
	public int res_id;
	public String res_name;
	public String res_type;
}
