/*
 * This base screen hides the window title and builds one progress dialog for its subclasses. It
 * also holds an error string that their worker threads fill and their handlers show.
 */
package com.dallatro.childrenhelp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class DefaultActivity extends Activity {
	protected ProgressDialog progressDialog;
	protected String error = "";
	protected TextView titleTxtView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which holds because every subclass calls
		// super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initProgressDialog();

	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在发送，请稍后");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
	}

	@Override
	protected void onDestroy() {
		// This closes a dialog that is still showing when the screen is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
