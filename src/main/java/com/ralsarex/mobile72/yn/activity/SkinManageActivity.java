package com.ralsarex.mobile72.yn.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;

/**
 * Skin management (from the old home's settings): the skins to choose from, the chosen one marked
 * in use. The choice is kept in the preferences and colours the title bars of every screen
 * (BaseActivity applies it when a screen resumes).
 */
public class SkinManageActivity extends BaseActivity {

	/** Each skin: its name and its title bar colour; the first is the built-in one. */
	private static final int[][] SKINS = { { R.string.skin_default, R.color.title_bar_bg },
			{ R.string.skin_green, R.color.skin_green }, { R.string.skin_orange, R.color.skin_orange } };

	private static final String PREFS = "skin";

	/** The index of the chosen skin (0, the built-in one, until another is chosen). */
	public static int getSkin(Context context) {
		int skin = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(PREFS, 0);
		return skin >= 0 && skin < SKINS.length ? skin : 0;
	}

	/** Colours the title bars the screen shows with the chosen skin. */
	public static void applySkin(Activity activity) {
		applyColor(activity.getWindow().getDecorView(),
				activity.getResources().getColor(SKINS[getSkin(activity)][1]));
	}

	private static void applyColor(View view, int color) {
		if (view.getId() == R.id.title_bar) {
			view.setBackgroundColor(color);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applyColor(((ViewGroup) view).getChildAt(i), color);
			}
		}
	}

	private BaseAdapter mAdapter;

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
		ListView list = (ListView) findViewById(R.id.skin_list);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return SKINS.length;
			}

			@Override
			public Object getItem(int position) {
				return SKINS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.skin_item, parent, false);
				}
				convertView.findViewById(R.id.skin_color).setBackgroundResource(SKINS[position][1]);
				((TextView) convertView.findViewById(R.id.skin_name)).setText(SKINS[position][0]);
				convertView.findViewById(R.id.skin_in_use).setVisibility(
						position == getSkin(SkinManageActivity.this) ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(PREFS, position).apply();
				mAdapter.notifyDataSetChanged();
				applySkin(SkinManageActivity.this);
			}
		});
	}
}
