/*
 * Generic holder for a request reply: a numeric code, a string value and a payload of type T.
 */
package com.ralsarex.mobile72.yn.data.clazzwork;

import com.ralsarex.mobile72.yn.data.BaseData;

/**
 * 
 * @ClassName: CommonRet
 * @Description: 通用网络请求返回
 */
public class CommonRet<T> extends BaseData {
	private static final long serialVersionUID = 1L;
	
	public int code;
	
	public String value;
	
	public T list;
}
