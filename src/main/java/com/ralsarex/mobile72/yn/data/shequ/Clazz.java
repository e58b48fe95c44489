/*
 * Serializable record of a class, carrying local and remote ids, its owning School and ordering
 * fields.
 */
package com.ralsarex.mobile72.yn.data.shequ;

import java.io.Serializable;

public class Clazz implements Serializable{
	public long id;
	public long remote_id;
	public School school;
	public String name;
	public int type;
	public int available_space;
	public int display_order;
	public int template_id;

}
