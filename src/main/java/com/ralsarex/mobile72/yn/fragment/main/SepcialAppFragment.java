/*
 * Shows a grid of user-added special apps stored in DataSource, with an add tile after them when
 * there are eight or fewer. Each onResume and each returned activity result rebuilds the grid
 * through refesh, which records in fullSceen whether the add tile is present. Tapping an app
 * launches it if installed, or else opens its download URL. The add tile opens
 * SpecialAppListActivity, and a long press on an app asks whether to delete it from DataSource.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.SpecialAppListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.SpecialAppInfo;
import com.ralsarex.mobile72.yn.datasource.DataSource;

import java.util.List;

public class SepcialAppFragment extends MainBaseFragment {
	private List<SpecialAppInfo> splist;
	/**
	 * Read from mSchoolApp during field initialisation, so it is taken when the fragment is
	 * constructed.
	 */
	protected DataSource mDataSource = mSchoolApp.getDataSource();
	private Dialog dlg;
	/**
	 * True when the grid holds only apps (more than eight), false when the add tile follows them;
	 * onItemClick uses it to decide whether the last position is the add tile.
	 */
	boolean fullSceen = false;
	
	int[][] ITEMS = { { R.string.special_add, R.drawable.special_app_add }, };

	public static SepcialAppFragment newInstance() {
		SepcialAppFragment fragment = new SepcialAppFragment();
		return fragment;
	}

	/**
	 * 在activity的UI线程完成后后回调
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Example: with 9 stored apps only the apps are shown; with 3 apps, positions 0 to 2 are apps
	 * and position 3 is the add tile.
	 */
	void refesh() {
		splist = null;
		getAdapter().clearItems();
		splist = mDataSource.getSpecnow();
		if (splist.size() > 8) {
			getAdapter().loadItems(toList(splist));
			fullSceen = true;
		} else {
			getAdapter().loadItems(toList(ITEMS, splist));
			fullSceen = false;
		}
		getAdapter().notifyDataSetChanged();
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		refesh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!fullSceen){
			// With no apps the add tile is the only item, so any position opens the picker.
			if (splist == null || splist.size() == 0) {
				Intent intent = new Intent(getActivity(), SpecialAppListActivity.class);
				startActivityForResult(intent, 0);
			} else {
				if (position == splist.size()) {
					Intent intent = new Intent(getActivity(), SpecialAppListActivity.class);
					startActivityForResult(intent, 0);
				} else {
					// An installed app starts through its launch intent, and nothing happens if it
					// has none; an app that is not installed has its stored URL opened with
					// ACTION_VIEW.
					SpecialAppInfo sinfo = splist.get(position);
					String packageName = sinfo.getApppackname();
					if (isSteup(packageName)) {
						PackageManager packageManager = getPackageManager();
						Intent intent = new Intent();
						intent = packageManager.getLaunchIntentForPackage(packageName);
						if (intent != null) {
							startActivity(intent);
						}
					} else {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sinfo.getAppurl()));
						startActivity(it);
					}
				}
			}
			
		}else{
			SpecialAppInfo sinfo = splist.get(position);
			String packageName = sinfo.getApppackname();
			if (isSteup(packageName)) {
				PackageManager packageManager = getPackageManager();
				Intent intent = new Intent();
				intent = packageManager.getLaunchIntentForPackage(packageName);
				if (intent != null) {
					startActivity(intent);
				}
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sinfo.getAppurl()));
				startActivity(it);
			}
			
			
			
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		super.onItemLongClick(arg0, arg1, position, arg3);
		// A long press on an empty grid or on the add tile does nothing, but still returns true,
		// which consumes the long click.
		if (splist == null || splist.size() == 0) {

		} else {
			if (position == splist.size()) {

			} else {
				new AlertDialog.Builder(getActivity()).setTitle("是否删除？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								delMainItem(position);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
		return true;
	}

	private void delMainItem(int position) {
		// The guard keeps the add tile from being deleted; after the app is removed by its id, the
		// grid is rebuilt.
		if (position != splist.size()) {
			SpecialAppInfo ss = splist.get(position);
			mDataSource.delSpec(ss.getAppid());
			refesh();

		}

	}

	@Override
	public void onUpdate(int what, BaseData date, boolean successed) {
		switch (what) {
		case 54: // version check
			// Only failures for this code reach onRequestFail; success is ignored here.
			if (!successed) {
				onRequestFail(date);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A package counts as installed when PackageManager returns info for it; NameNotFoundException
	 * means it is not installed.
	 */
	public boolean isSteup(String apkName) {
		boolean z = false;
		PackageInfo packageInfo;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(apkName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo != null) {
			z = true;
		} else {
			z = false;
		}
		return z;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.getSchoolActivity().onActivityResult(requestCode, resultCode, data);
		Toast.makeText(getSchoolActivity(), "resultCode:" + resultCode, Toast.LENGTH_SHORT).show();
		// Rebuilt after the result so apps added in SpecialAppListActivity appear at once.
		refesh();

	}
}
