/*
 * Serializable holder for a numeric result code with message and description text.
 */
package com.ralsarex.mobile72.yn.data.model;

import java.io.Serializable;

public class Result implements Serializable {
	public String desc;
	public int result;
	public String msg;
	public String description;
}
