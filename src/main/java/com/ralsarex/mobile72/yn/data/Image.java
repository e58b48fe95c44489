package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

/**
 * One photo of an album, an item of the community "photo.get" reply, built by Gson, so the field
 * names are the JSON keys. Comments on it are fetched by its pid (photo_id).
 */
public class Image implements Serializable {

	private static final long serialVersionUID = -4380917652237713349L;

	public long pid;
	public long aid;
	public long uid;
	public String name;
	public String description;
	public String url;
	public String create_time;
	public int comment_count;

}
