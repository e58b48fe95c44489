/*
 * Holds paging, site and search key values for the topic list command; the constructor sets the
 * command path, and prepareParams sends pages and page_size as decimal text and site_id and
 * keystring as given.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;
import com.telnenix.android.school.request.PostRequest;

public class GettopiclistRequset extends PostRequest {

	private int pages = 0;
	
	private int page_size = 25;
	
	private String site_id = "";
	
	private String keystring = "";
	
	public GettopiclistRequset(int pages, int page_size, String site_id, String keystring){
		
		this.pages = pages;
		
		this.page_size = page_size;
		
		this.site_id = site_id;
		
		this.keystring = keystring;
		
		this.setUrl(CommandTypeExt.GETTOPICLIST.stringValue());
	}
	
	@Override
	public void prepareParams(Bundle params) {
		
		params.putString("pages", pages+"");
		
		params.putString("page_size", page_size+"");
		
		params.putString("site_id", site_id);
		
		// keystring is put into the Bundle as given, with no trimming or encoding in this class.
		params.putString("keystring", keystring);
	}

	@Override
	public boolean needToken() {
		return false;
	}

}
