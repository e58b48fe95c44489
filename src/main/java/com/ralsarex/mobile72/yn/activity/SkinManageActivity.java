package com.ralsarex.mobile72.yn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

/**
 * Skin management (from the old home's settings): lists the skins; the app has only its built-in
 * skin, which is in use.
 */
public class SkinManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_skin_manage);
		((TextView) findViewById(R.id.title)).setText(R.string.skin_title);
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
