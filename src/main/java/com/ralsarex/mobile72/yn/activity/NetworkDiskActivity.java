package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;

/**
 * 个人网盘: the folder types of the community disk. A folder opens NetworkDiskListActivity with
 * its type as the "fileId" extra (the disk request's folder_id).
 */
public class NetworkDiskActivity extends SchoolActivity implements AdapterView.OnItemClickListener {

	/** Folder types in list order: 1 我的文档, 2 我的图片, 3 我的音频, 4 我的视频. */
	private static final int[] FOLDER_IDS = { 1, 2, 3, 4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_disk);
		setTitle(R.string.personal_network_disk);
		((ImageView) findViewById(R.id.set)).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.disk_folder_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.network_disk_folder_item,
				getResources().getStringArray(R.array.disk_folders)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NetworkDiskListActivity.class);
		intent.putExtra("fileId", FOLDER_IDS[position]);
		startActivity(intent);
	}
}
