/*
 * Describes one detail fetch by message id, site id and HTML flag; the constructor sets the
 * command path, and prepareParams copies all three into the Bundle as strings.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;
import com.telnenix.android.school.request.PostRequest;

public class GetinfodetailRequest extends PostRequest {

	private long msg_id;

	private String site_id = "";
	
	private String is_html;

	public GetinfodetailRequest(long msg_id, String site_id, String is_html5) {

		this.msg_id = msg_id;

		this.site_id = site_id;
		
		this.is_html = is_html5;

		this.setUrl(CommandTypeExt.GETINFODETAIL.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {

		params.putString("site_id", site_id);

		// The long id is sent as its decimal text, so 1024 becomes "1024".
		params.putString("msg_id", msg_id + "");
		
		params.putString("is_html5", is_html);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
