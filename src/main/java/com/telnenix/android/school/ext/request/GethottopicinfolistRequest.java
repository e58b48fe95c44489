/*
 * Carries a site id for the hot-topic command: the constructor fixes the URL path, and
 * prepareParams writes site_id into the outgoing Bundle.
 */
package com.telnenix.android.school.ext.request;

import android.os.Bundle;

import com.telnenix.android.school.ext.CommandTypeExt;
import com.telnenix.android.school.request.PostRequest;

public class GethottopicinfolistRequest extends PostRequest {

	private String site_id = "";

	public GethottopicinfolistRequest(String site_id) {

		this.site_id = site_id;

		this.setUrl(CommandTypeExt.GETHOTTOPICINFOLIST.stringValue());
	}

	@Override
	public void prepareParams(Bundle params) {

		params.putString("site_id", site_id);
	}

	@Override
	public boolean needToken() {
		return false;
	}
}
