/*
 * Shows a screen titled as the user's apps, whose body is a SepcialAppFragment placed in the
 * container. onCreate sets the layout and configures the top bar: the title is shown, the settings
 * icon is hidden and back finishes the screen. Only on a fresh start does it add the fragment,
 * using its class name as the tag.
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
import com.ralsarex.mobile72.yn.fragment.main.SepcialAppFragment;

public class NewMyAppActivity extends SchoolActivity {
	private static final String EXTRAS_NOTIFY = "extras_notify";
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	
	public static Intent getNotifyIntent(Context context) {
		Intent intent = new Intent(context, NewMyAppActivity.class);
		intent.putExtra(EXTRAS_NOTIFY, "from_notify");
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_myapp);
		initTopTitle();
		// Skipped on recreation, because the fragment manager has already restored the fragment.
		if(savedInstanceState == null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The tag is the class name, the same key getSepcialAppFragment searches for, so this
			// instance can be found again later.
			ft.replace(R.id.container, getSepcialAppFragment(),SepcialAppFragment.class.getName());
			ft.commit();
		}
	}
	
	private void initTopTitle()
	{
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("我的应用");
		set_iv.setVisibility(View.GONE);
		
		back_iv.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}

		
		});
	}
	
	private SepcialAppFragment getSepcialAppFragment()
	{
		// Returns the fragment already registered under its class-name tag, or a new instance when
		// there is none.
		SepcialAppFragment frgment = (SepcialAppFragment) getSupportFragmentManager().findFragmentByTag(SepcialAppFragment.class.getName());
		if(frgment == null)
		{
			frgment = SepcialAppFragment.newInstance();
		}
		return frgment;
	}
}
