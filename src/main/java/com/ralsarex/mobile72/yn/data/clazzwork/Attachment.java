/*
 * Serializable record of an attachment, holding its id, a type string and a url.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

public class Attachment extends BaseData{
	
	private static final long serialVersionUID = -3837464789944518421L;

	public long id;
	
	public String type;
	
	public String url;

}
