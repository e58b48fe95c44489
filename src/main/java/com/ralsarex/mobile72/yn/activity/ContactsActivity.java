/*
 * Hosts a ContactsFragment in the container view under one shared title bar. It serves as either
 * the address book or the teacher-review screen, depending on the type extra set by getIntent.
 * onCreate reads that type, sets the matching title and replaces the container's content with
 * ContactsFragment.newInstance(2, type).
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.fragment.main.ContactsFragment;
import com.ralsarex.mobile72.yn.utils.L;

// 老师点评和通讯录

public class ContactsActivity extends SchoolActivity{
	
	private static final String EXTRAS_TYPE = "extras_type";
	private int mType;//1是通讯录 2是老师点评
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	
	public static Intent getIntent(Context from, int type){
		Intent intent = new Intent(from,ContactsActivity.class);
		intent.putExtra(EXTRAS_TYPE, type);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsactivity);
		initTopTitle();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// No extras means no type, so the screen closes before any fragment is added.
		if(extras==null){
			L.e(this,"intent extras is null");
			finish();
		}else{
			// getInt yields 0 when the key is absent, and any value other than 1, including that
			// 0, takes the teacher-review title.
			mType = extras.getInt(EXTRAS_TYPE);
			if (mType == 1) {
				setTitle(R.string.address_book);
			}else{
				setTitle(R.string.praise_teacher);
			}
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// replace rather than add, so when the activity is recreated the fresh fragment takes
			// the container instead of stacking on the restored one.
			ft.replace(R.id.container, ContactsFragment.newInstance(
					2,mType));
			ft.commit();
		}
	}

	private void initTopTitle(){
		back_iv = (ImageView) findViewById(R.id.back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);

		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(getResources().getString(R.string.contacts_title));
		set_iv.setVisibility(View.GONE);
	}
	
}
