/*
 * Holds paging and site values for the newer topic article list command; the constructor sets the
 * command path, and prepareParams writes topic id, page, page size and site id as strings.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;
import com.telnenix.android.school.request.PostRequest;

public class GettopicinfolistnewRequest extends PostRequest {

	private long topic_id;

	private int pages = 0;

	private int page_size = 25;

	private String site_id = "";

	public GettopicinfolistnewRequest(int topic_id, int pages, int page_size,
			String site_id) {

		// The int argument widens into the long field, so every int id is stored unchanged.
		this.topic_id = topic_id;

		this.pages = pages;

		this.page_size = page_size;

		this.site_id = site_id;

		this.setUrl(CommandTypeExt.GETTOPICINFOLIST_NEW.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {
		
		params.putString("topic_id", topic_id+"");
		
		params.putString("pages", pages+"");
		
		params.putString("page_size", page_size+"");
		
		params.putString("site_id", site_id);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
