package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.fragment.main.ClassSpaceFragment;
import com.ralsarex.mobile72.yn.fragment.main.PersonalSettingFragment;
import com.ralsarex.mobile72.yn.fragment.main.StudySpaceFragment;
import com.ralsarex.mobile72.yn.fragment.main.TrainFragment;

/**
 * The old home screen: class space, study space, personal settings and training as tabs. A
 * training notice (extra "train_url") opens it on the training tab.
 */
public class MainActivity extends SchoolActivity implements CompoundButton.OnCheckedChangeListener {

	private static final String EXTRA_TRAIN_URL = "train_url";

	private FrameLayout mContainer;

	private FragmentPagerAdapter mFragmentPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_main);
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mContainer = (FrameLayout) findViewById(R.id.content);
		// As in MainFragment, each tab's page is keyed by the tab's view id, built once and then
		// found again by its tag; the other pages are hidden, not removed.
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case R.id.tab_study_space:
					return new StudySpaceFragment();
				case R.id.tab_personal_setting:
					return new PersonalSettingFragment();
				case R.id.tab_train:
					return TrainFragment.create(R.string.tab_txt_four);
				default:
					return new ClassSpaceFragment();
				}
			}

			@Override
			public int getCount() {
				return 4;
			}
		};
		((RadioButton) findViewById(R.id.tab_class_space)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_study_space)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_personal_setting)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_train)).setOnCheckedChangeListener(this);
		showTab(getIntent(), R.id.tab_class_space);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent, 0);
	}

	/**
	 * The training tab when the intent brings a training address, else the given tab (0 keeps the
	 * current one).
	 */
	private void showTab(Intent intent, int defaultTab) {
		int tab = intent.getStringExtra(EXTRA_TRAIN_URL) != null ? R.id.tab_train : defaultTab;
		if (tab != 0) {
			((RadioButton) findViewById(tab)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setTitle(buttonView.getText());
			Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer,
					buttonView.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}
}
