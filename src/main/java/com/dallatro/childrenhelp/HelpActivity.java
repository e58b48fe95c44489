/*
 * Shows a help page under the app's custom title bar: the left area closes the screen, the right
 * button is hidden, and a progress web view loads a fixed remote help page with JavaScript turned
 * on. setContentView must run before both init methods, because they look up views in that layout.
 */
package com.dallatro.childrenhelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatro.Util.ProgressWebView;

public class HelpActivity extends DefaultActivity {

	private ProgressWebView help_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_help_layout);
		initTitle();
		initLayout();

	}

	private void initTitle() {
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("了解安全");

		// GONE removes the right button from the layout instead of leaving an empty space, since
		// this screen has no right-hand action.
		title_right_btn.setVisibility(View.GONE);

		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		help_web = (ProgressWebView) findViewById(R.id.help_web);
		// 设置JS支持
		help_web.getSettings().setJavaScriptEnabled(true);
		help_web.loadUrl("http://www.childhelp.example/wap/help/help_1st.html");

	}

}
