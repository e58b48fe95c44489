/*
 * Shows a list of topics fetched from the server and lets the user mark topics as subscribed. The
 * subscribed set lives in data. onCreate seeds it from the cache under key "topic", and
 * backandsave writes it back when the user leaves through the left button or the back key. Each
 * row the adapter draws checks data through subscribed to choose between the add control and the
 * added button, and a tap on the add control appends that row's topic to data. getdata runs
 * getdatatask, which replaces the adapter's contents with the fetched list and shows a progress
 * bar in place of the refresh button while it runs.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.activity.utils.CleanUtil;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.utils.ActivityUtils;
import com.ralsarex.mobile72.yn.utils.CacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GettopiclistRequset;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements OnClickListener {
	private TopicListviewAdapter adapter;
	/**
	 * Topics the user has subscribed to; restored from and saved to the cache, and scanned by
	 * subscribed for every row drawn.
	 */
	List<Topic> data = new ArrayList<Topic>();
	private ListView listView;
	private Button titlebar_refresh;
	private ProgressBar titlebar_progress;
	private TopicIconUtil iconUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topiclistactivity);
		listView = (ListView) this.findViewById(R.id.list);
		// Starts with no items; the list is filled only when getdatatask completes.
		adapter = new TopicListviewAdapter(this, null);
		listView.setAdapter(adapter);
		iconUtil = TopicIconUtil.getinstance(this.getApplicationContext());

		this.findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backandsave();
			}
		});

		this.titlebar_refresh = (Button) findViewById(R.id.titlebar_refresh);
		this.titlebar_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getdata();
			}
		});
		this.titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);
		// The cached value is cast without a check; a missing or empty cache leaves data empty.
		@SuppressWarnings("unchecked")
		List<Topic> cache = (List<Topic>) CacheUtil.readObject(this, "topic");
		if ((cache != null) && (cache.size() > 0)) {
			data.addAll(cache);
		}
		// Fetches on every creation, even when the cache already supplied subscriptions.
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_addsubs:
			// The tag is the row position set in getView each time the row is bound, so it stays
			// correct when a recycled row is reused.
			int position = (Integer) v.getTag();
			Topic topic = adapter.getItem(position);
			data.add(topic);
			// Redraws the rows so the tapped row swaps its add control for the added button.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Linear scan of data by id; runs once for each row bound.
	 */
	private boolean subscribed(long id) {
		boolean subscribed = false;
		for (Topic t : this.data) {
			if (t.getId() == id) {
				subscribed = true;
				break;
			}
		}
		return subscribed;
	}

	private void getdata() {
		// Starts a new fetch only when CleanUtil.isAsynctaskFinished returns true for the current
		// task; otherwise the call does nothing.
		if (CleanUtil.isAsynctaskFinished(task)) {
			task = new getdatatask().execute();
		}
	}

	private AsyncTask<?, ?, ?> task;

	@Override
	protected void onDestroy() {
		CleanUtil.cancelTask(task);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backandsave();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backandsave() {
		// Persists the subscription list and returns -1 (RESULT_OK) to the caller before closing.
		CacheUtil.saveObject(this, data, "topic");
		this.setResult(-1);
		this.finish();
	}

	public class TopicListviewAdapter extends ArrayAdapter<Topic> {
		public TopicListviewAdapter(Context ctx, List<Topic> l) {
			super(ctx, l);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.topiclistview_item,
						parent, false);
				viewHolder.sub_image = (ImageView) convertView
						.findViewById(R.id.sub_image);
				viewHolder.sub_title = (TextView) convertView
						.findViewById(R.id.sub_title);
				viewHolder.sub_desc = (TextView) convertView
						.findViewById(R.id.sub_desc);
				viewHolder.sub_addsubs = (TextView) convertView
						.findViewById(R.id.sub_addsubs);
				// Set once per inflated row; onClick then finds the row through its position tag.
				viewHolder.sub_addsubs.setOnClickListener(TopicListActivity.this);
				viewHolder.sub_added = (Button) convertView
						.findViewById(R.id.sub_added);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.sub_addsubs.setTag(position);
			Topic topic = getItem(position);
			// The topic's desc string is passed as the image URI, or an empty string when desc is
			// null.
			ImageLoader.getInstance().displayImage(
					topic.getDesc() == null ? "" : topic.getDesc(),
					viewHolder.sub_image,
					SchoolApp.getInstance().getOptions(
							R.drawable.bg_pic_loading),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Once the bitmap loads, ActivityUtils.getBitmapConfiguration gives
							// the width in cons[0] and the height in cons[1], which become the
							// image view's new layout size.
							float[] cons = ActivityUtils
									.getBitmapConfiguration(loadedImage,
											viewHolder.sub_image, 5f);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									(int) cons[0], (int) cons[1]);
							viewHolder.sub_image.setLayoutParams(layoutParams);

						}
					});
			viewHolder.sub_title.setText(topic.getTitle());
			viewHolder.sub_desc.setText(topic.getDesc());
			// The description text is set but always hidden.
			viewHolder.sub_desc.setVisibility(android.view.View.GONE);
			// Subscribed rows show the added button; the others show the add control.
			if (subscribed(topic.getId())) {
				viewHolder.sub_addsubs.setVisibility(android.view.View.GONE);
				viewHolder.sub_added.setVisibility(android.view.View.VISIBLE);
			} else {
				viewHolder.sub_addsubs.setVisibility(android.view.View.VISIBLE);
				viewHolder.sub_added.setVisibility(android.view.View.GONE);
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		public Button sub_added;
		public TextView sub_addsubs;
		public ImageView sub_image;
		public TextView sub_desc;
		public TextView sub_title;
	}

	private class getdatatask extends AsyncTask<Void, Void, List<Topic>> {
		/**
		 * Set on the worker thread when the request fails and read in onPostExecute on the main
		 * thread.
		 */
		RemoteErrorData errorData = null;

		@Override
		protected List<Topic> doInBackground(Void... params) {
			List<Topic> result = null;
			try {
				// Requests with fixed arguments; a SchoolException is turned into the app's own
				// exception type and leaves result null.
				result = SchoolApp.mXxtApisExt
						.gettopiclist(new GettopiclistRequset(1, 25, "1005100",
								""));
			} catch (SchoolException e) {
				errorData = new RemoteErrorData(
						new com.ralsarex.mobile72.yn.exceptions.SchoolException(
								e.getMessage()));
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The progress bar replaces the refresh button until onPostExecute restores it.
			titlebar_progress.setVisibility(View.VISIBLE);
			titlebar_refresh.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			titlebar_progress.setVisibility(View.GONE);
			titlebar_refresh.setVisibility(View.VISIBLE);
			if (result != null) {
				adapter.clear();
				// Drops the first five fetched topics: with 25 results the list shows items 5 to
				// 24, and with 3 results subList(3, 3) leaves it empty.
				adapter.addAll(result.subList(Math.min(5, result.size()), result.size()));
				adapter.notifyDataSetChanged();
			}
			// A failure is reported after the title bar is restored; a failed fetch keeps the
			// previous list because result is null.
			if (errorData != null) {
				onRequestFail(errorData);
			}
			super.onPostExecute(result);
		}

	}
}
