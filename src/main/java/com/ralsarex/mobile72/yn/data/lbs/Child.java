/*
 * Holds a child's name and dn string, read from the name and dn columns of a CursorHelper row by
 * fromCursorHelper.
 */
package com.ralsarex.mobile72.yn.data.lbs;

import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.utils.CursorHelper;

public class Child extends BaseData {
	private static final long serialVersionUID = -3870683490710142767L;

	/**
	 * 姓名
	 */
	public String name;

	/**
	 * 唯一标识
	 */
	public String dn;

	public static Child fromCursorHelper(CursorHelper helper) {
		Child child = new Child();
		child.name = helper.getString("name");
		child.dn = helper.getString("dn");
		return child;
	}
}
