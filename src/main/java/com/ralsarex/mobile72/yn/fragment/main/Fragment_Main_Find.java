package com.ralsarex.mobile72.yn.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;

/**
 * "发现" tab of the home screen: the study-space entries (resources, practice, local files, apps,
 * chat, network disk, location, micro-lessons) under the tab's title bar.
 */
public class Fragment_Main_Find extends StudySpaceFragment {

	public static Fragment_Main_Find create(int titleRes) {
		Fragment_Main_Find f = new Fragment_Main_Find();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.findViewById(R.id.main_grid_title_bar).setVisibility(View.VISIBLE);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.tab_txt_five);
		view.findViewById(R.id.set).setVisibility(View.GONE);
		// As on the other tabs, the left button opens the slide menu.
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMainActivity.slideMenu.showMenu(true);
			}
		});
		return view;
	}
}
