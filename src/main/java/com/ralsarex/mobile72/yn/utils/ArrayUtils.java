/*
 * Returns a list's first element, or null when the list is null or empty.
 */
package com.ralsarex.mobile72.yn.utils;

import java.util.List;

public class ArrayUtils {
	public static <T> T first(List<T> array) {
		if (array == null || array.size() == 0) {
			return null;
		} else {
			return array.get(0);
		}
	}
	
}
