package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.fragment.MainFragment;
import com.ralsarex.mobile72.yn.fragment.main.MenuFragment;
import com.ralsarex.mobile72.yn.widget.SlideMenu;

/**
 * Home screen: MainFragment (the five tabs) as content, MenuFragment as the slide-out menu behind
 * it. A message notice (extra "msgtype") brings it back on the messages tab.
 */
public class NewMainActivity extends SchoolActivity {

	/** The current home screen; settings and the menu close it on logout. */
	public static NewMainActivity instance;

	/** The slide menu of the current home screen; the tab pages open and close it. */
	public static SlideMenu slideMenu;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_main);
		instance = this;
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		if (savedInstance == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment())
					.replace(R.id.content_frame, new MainFragment())
					.commit();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getStringExtra("msgtype") != null) {
			showMessages();
		}
	}

	/**
	 * Closes the menu and checks the messages tab (visitors have none).
	 */
	private void showMessages() {
		slideMenu.showContent(false);
		RadioButton tab = (RadioButton) findViewById(R.id.tab_one);
		if (tab != null && !isVisitor()) {
			tab.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (slideMenu.isMenuShowing()) {
			slideMenu.showContent(true);
		} else {
			super.onBackPressed();
		}
	}
}
