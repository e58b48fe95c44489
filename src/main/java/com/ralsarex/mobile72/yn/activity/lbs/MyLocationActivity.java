/*
 * Loads and shows current positions. onCreate builds the map and list and starts request 74.
 * onUpdate hides the progress bar when that reply arrives. On failure it reports the error and
 * keeps whatever was shown. On success it saves a copy of the positions in the background and
 * passes it to showPositions, which replaces mPositions and redraws both the list and the markers.
 * The adapter and the row click listener both read mPositions, and the map view follows the
 * activity's pause, resume and destroy calls.
 */
package com.ralsarex.mobile72.yn.activity.lbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.lbs.ChildPosition2;
import com.ralsarex.mobile72.yn.task.MyAsyncTask;
import com.ralsarex.mobile72.yn.task.lbs.GetpositionsTask;
import com.ralsarex.mobile72.yn.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Current positions: the last reported point of each of the account's children (and of the user
 * when the server has one), fetched with code 74, stored locally (ChildListactivity lists what is
 * stored) and shown as markers and as a list. A row opens that child's history track; the title
 * button opens the child list.
 */
public class MyLocationActivity extends SchoolActivity {

	private MapView mMapView;
	private View mProgressBar;
	private TextView mEmpty;
	/**
	 * Starts empty so the adapter can count rows before any reply; showPositions swaps in a new
	 * list rather than changing this one.
	 */
	private List<ChildPosition2> mPositions = new ArrayList<ChildPosition2>();
	private PositionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location);
		// Called after setContentView, so SchoolActivity finds the title view and shows this text
		// there.
		setTitle(R.string.current_location);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.set).setVisibility(View.GONE);
		// Must follow setContentView, since setRightButton looks up title_right_text in the layout
		// it set.
		setRightButton(R.string.history_location, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyLocationActivity.this, ChildListactivity.class));
			}
		});

		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);

		ListView list = (ListView) findViewById(R.id.list);
		mAdapter = new PositionAdapter(this);
		list.setAdapter(mAdapter);
		// No header rows are added to this list, so the clicked position indexes mPositions
		// directly.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChildPosition2 p = mPositions.get(position);
				startActivity(HistoryLocationActivity.getIntent(MyLocationActivity.this, p.getChildDn()));
			}
		});

		// Stays visible until the reply for 74 arrives, which is only delivered while the activity
		// is started.
		mProgressBar.setVisibility(View.VISIBLE);
		getTaskManager().getchildposition(getAccountName());
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 74: getchildposition
		if (what == 74) {
			mProgressBar.setVisibility(View.GONE);
			if (!successed) {
				onRequestFail(data);
				// Positions shown earlier stay in place; the empty label appears only if nothing
				// was shown yet.
				mEmpty.setVisibility(mPositions.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				ChildPosition2.ListChildPositionResult result = (ChildPosition2.ListChildPositionResult) data;
				// A null result or a null list inside it becomes an empty list, so the save task
				// and the screen never see null.
				List<ChildPosition2> positions = new ArrayList<ChildPosition2>();
				if (result != null && result.mChildPositions != null) {
					positions.addAll(result.mChildPositions);
				}
				// The background save is not awaited, so the positions appear before they are
				// stored.
				new SavePositionsTask(positions).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
				showPositions(positions);
			}
		}
	}

	private String getLabel(ChildPosition2 p) {
		// The entry whose childDn equals the account name is the user's own point and gets the "my
		// location" label instead of a child name.
		return getAccountName().equals(p.getChildDn()) ? getString(R.string.my_location) : p.getChildName();
	}

	private static GeoPoint toGeoPoint(ChildPosition2 p) {
		// Degrees are scaled to millionths and truncated toward zero, e.g. "25.0412345" gives
		// 25041234; text that is not a number throws NumberFormatException.
		return new GeoPoint((int) (Double.parseDouble(p.getLatitude()) * 1E6),
				(int) (Double.parseDouble(p.getLongitude()) * 1E6));
	}

	private void showPositions(List<ChildPosition2> positions) {
		mPositions = positions;
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(positions.isEmpty() ? View.VISIBLE : View.GONE);

		// Clearing first means a second reply replaces the markers instead of adding to them.
		mMapView.getOverlays().clear();
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.icon_gcoding), mMapView);
		for (ChildPosition2 p : positions) {
			overlay.addItem(new OverlayItem(toGeoPoint(p), getLabel(p), p.getReportDate()));
		}
		mMapView.getOverlays().add(overlay);
		if (!positions.isEmpty()) {
			// The map centres on the first position in the list order the server returned.
			mMapView.getController().setCenter(toGeoPoint(positions.get(0)));
		}
		mMapView.refresh();
	}

	/** Stores each position with its child, so ChildListactivity can list them. */
	private class SavePositionsTask extends MyAsyncTask<Void, Void, Void> {

		private final List<ChildPosition2> mData;
		private final String mAccountName;

		SavePositionsTask(List<ChildPosition2> data) {
			mData = data;
			// Read on the UI thread when the task is built, so the background loop never calls
			// getAccount.
			mAccountName = getAccountName();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (ChildPosition2 p : mData) {
				if (!getDataSource().insertposition(mAccountName, p.getChildName(), p.getChildDn(),
						p.getLongitude(), p.getLatitude(), p.getReportDate(), "0", "")) {
					// A failed row is logged and the loop goes on with the rest.
					L.e(this, "insertposition failed: " + p.getChildDn());
				}
			}
			return null;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		getTaskManager().stopTask(GetpositionsTask.class);
		super.onDestroy();
	}

	private class PositionAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		PositionAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mPositions.size();
		}

		@Override
		public ChildPosition2 getItem(int position) {
			return mPositions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and both text views are set again on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_location_item, parent, false);
			}
			ChildPosition2 p = getItem(position);
			((TextView) convertView.findViewById(R.id.name_text)).setText(getLabel(p));
			((TextView) convertView.findViewById(R.id.time_text)).setText(p.getReportDate());
			return convertView;
		}
	}
}
