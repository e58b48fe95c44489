/*
 * Loads the list of micro-lesson videos and plays a tapped one in an outside app. Both the first
 * load and a pull down call getVideo. onUpdate parses each returned string into a JSONObject,
 * replaces VideoAdapter's rows with them and shows the empty text when none are left. A tap passes
 * the row's object to play, which needs its video_url.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListVideoResult;
import com.ralsarex.mobile72.yn.task.network.GetVideoListTask;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课: the micro-lesson videos of the video list request (each "msglist" entry has video_name,
 * video_url and insert_time). A row is played by the video player the system offers for its url.
 */
public class WeiKeiActivity extends SchoolListActivity {

	public static Intent getIntent(Context context) {
		return new Intent(context, WeiKeiActivity.class);
	}

	private VideoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weikei);
		setTitle(R.string.wei_kei);
		findViewById(R.id.set).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setEmpty(R.string.no_video_data);
		mAdapter = new VideoAdapter();
		mList.setAdapter(mAdapter);
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always reloads the whole list; there is no paging.
				getTaskManager().getVideo();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play((JSONObject) parent.getAdapter().getItem(position));
			}
		});
		showProgressBar(true);
		getTaskManager().getVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetVideoListTask.class);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// Other replies leave the progress bar and the list untouched.
		if (what != 52) {
			return;
		}
		showProgressBar(false);
		mList.onRefreshComplete();
		if (!successed) {
			onRequestFail(data);
		} else {
			List<JSONObject> videos = new ArrayList<JSONObject>();
			// Each entry is parsed on its own, so a bad one is logged and skipped. Example: three
			// strings whose second is not valid JSON give two rows.
			for (String video : ((ListVideoResult) data).getVideos()) {
				try {
					videos.add(new JSONObject(video));
				} catch (JSONException e) {
					L.e(this, e);
				}
			}
			// Replaces rather than adds, so after a pull only the latest list is shown.
			mAdapter.setVideos(videos);
		}
		showEmpty(mAdapter.isEmpty());
	}

	private void play(JSONObject video) {
		// optString gives "" for a missing key, so tapping a row without a url does nothing.
		String url = video.optString("video_url");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no player is installed, a toast is shown instead of a crash.
			UIUtilities.showToast(this, R.string.widget_file_dialog_no_app);
		}
	}

	class VideoAdapter extends BaseAdapter {
		private final List<JSONObject> videos = new ArrayList<JSONObject>();

		void setVideos(List<JSONObject> list) {
			videos.clear();
			videos.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weikei_item, parent, false);
			}
			JSONObject video = getItem(position);
			((TextView) convertView.findViewById(R.id.video_title)).setText(video.optString("video_name"));
			((TextView) convertView.findViewById(R.id.video_time)).setText(video.optString("insert_time"));
			return convertView;
		}
	}
}
