/*
 * Generic reply wrapper that pairs a result code and description with a typed payload in obj.
 */
package com.ralsarex.mobile72.yn.data.shequ;

import com.ralsarex.mobile72.yn.data.BaseData;

public class CommonRet<T> extends BaseData {
	private static final long serialVersionUID = 1L;
	public String desc;
	public int result;
	public T obj;

}
