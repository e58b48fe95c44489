/*
 * A POST request whose prepareParams adds nothing to the bundle.
 */
package com.telnenix.android.school.request;

import android.os.Bundle;

public class ManagerSmsRequest extends PostRequest {

	public void prepareParams(Bundle params) {
	}

}
