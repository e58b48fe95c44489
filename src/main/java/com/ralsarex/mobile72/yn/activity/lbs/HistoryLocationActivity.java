/*
 * Shows a child's location history on a Baidu map. Given a "child_dn" extra, onCreate builds a
 * "dn|date|count" query for today with a count of 20, shows the progress view and hands the query
 * to the task manager; onUpdate receives the answer, clears the map and draws a red polyline
 * through every point plus start and end markers. The title bar's right button opens a date picker
 * that sends the same query for the chosen day. Without a dn, a serialized ChildPosition2 under
 * "position" is shown as one tappable marker whose popup is built by createPaopao. The MapView
 * lifecycle is forwarded from the activity's own callbacks.
 */
package com.ralsarex.mobile72.yn.activity.lbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.lbs.Child;
import com.ralsarex.mobile72.yn.data.lbs.ChildPosition2;
import com.ralsarex.mobile72.yn.data.lbs.Position;
import com.ralsarex.mobile72.yn.task.MyAsyncTask;
import com.ralsarex.mobile72.yn.utils.BMapUtil;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryLocationActivity extends SchoolActivity {

	public static final String ACTION_ONE_POSTION = "com.ralsarex.mobile72.yn.activity.lbs.action.onepostion";
					
	/**
	 * Both action strings are implicit-intent actions; the manifest must map them to this activity
	 * for the two static starters to reach it.
	 */
	public static final String ACTION_CHILD_POSTIONS = "com.ralsarex.mobile72.yn.activity.lbs.action.childpostions";

	private String action;

	private Child child;
	
	private List<Position> mPositions;
	
	/**
	 * Holds either the points of the last successful history query or the single position passed
	 * in by startOnePositon; onUpdate and showonepositon read it.
	 */
	private List<ChildPosition2> mChildPositions;
	
	private View progress_container;
	
	
	private MapView mMapView = null;

	private MapController mMapController = null;

	/**
	 * Created by createPaopao at the end of onCreate; both overlays' map-tap handlers check it for
	 * null before hiding it.
	 */
	private PopupOverlay pop = null;

	/**
	 * The label inside the inflated popup layout; onTap fills it and renders it to a bitmap, so it
	 * is never attached to the window.
	 */
	private TextView popupText = null;

	private View viewCache = null;

	private View popupInfo = null;

	private View popupLeft = null;

	private View popupRight = null;

	private OverlayItem mCurItem = null;

	private MyOverlay mOverlay = null;

	private positionOverlay mpositonOverlay;
	
	private Boolean mIsOnePoint = false;


	/**
	 * This is an implicit intent: it starts whichever activity declares this action. It carries
	 * the child's dn as "child_dn", which onCreate needs before it queries the history track.
	 */
	public static void startChildPositon(Context context, Child child) {
		Intent i = new Intent(ACTION_CHILD_POSTIONS);
		i.putExtra("child_dn", child.dn);
		context.startActivity(i);
	}
	
	/**
	 * The position is read back in onCreate with getSerializableExtra, so the class has to be
	 * serializable for the round trip.
	 */
	public static void startOnePositon(Context context,ChildPosition2 position){
		Intent i = new Intent(ACTION_ONE_POSTION);
		i.putExtra("position", position);
		context.startActivity(i);
	}

	/**
	 * An explicit intent with "child_dn", which onCreate needs before it queries the history track.
	 */
	public static Intent getIntent(Context from, String child_dn) {
		Intent intent = new Intent(from, HistoryLocationActivity.class);
		intent.putExtra("child_dn", child_dn);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylocation);
		progress_container=findViewById(R.id.progress_container);
		mMapView = (MapView) findViewById(R.id.mapview);
		mMapController = mMapView.getController();
        mMapView.getController().setZoom(15);//设置地图缩放级别 
        mMapView.getController().enableClick(true);//设置地图是否响应点击事件
        mMapView.setBuiltInZoomControls(true); //设置启用内置的缩放控件
        mMapView.refresh();//刷新地图
		// Without extras neither mode can run, so the activity logs, finishes and returns before
		// the map popup is created.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			L.e(this, "intent extras is null");
			finish();
			return;
		}
		// A non-null dn selects the history-track mode; null falls through to the single-position
		// mode.
		mChild_dn = extras.getString("child_dn");
		
		if (mChild_dn == null) {
			if (!ACTION_CHILD_POSTIONS.equals(action)) {
				mChildPositions = new ArrayList<ChildPosition2>();
				ChildPosition2 cp = (ChildPosition2) getIntent().getSerializableExtra("position");
				// A missing "position" extra leaves an empty list and an empty map with no error
				// shown.
				if (cp != null) {
					mChildPositions.add(cp);
					showonepositon();
				}
			}
		} else {
			//获取当前日期
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			// The pattern pads month and day, so a day in the first nine days of the third month
			// gives "-03-0" plus the day digit.
			String date=sdf.format(new Date());
			String nums=String.valueOf(20);
			// The server query is one pipe-joined string: child dn, date, and the number of points
			// to return, always 20 here.
			String params=mChild_dn+"|"+date+"|"+nums;
			progress_container.setVisibility(View.VISIBLE);
			// The request is asynchronous; the result comes back through onUpdate, which also
			// hides the progress view.
			getTaskManager().getchildhistoryposition(params);
			action = getIntent().getAction();
			setTitle("历史轨迹");
			// showDialog builds the dialog once through onCreateDialog and reuses it afterwards,
			// so the picker opens at the date of its first showing, or at the last pick.
			setRightButton(R.string.time, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(DATE_DIALOG_ID);
				}
			});
		}

		
		createPaopao();

	}
	
	static final int DATE_DIALOG_ID = 0;
	private String mChild_dn;
	private int mYear;
	private int mMonth;
	private int mDay;
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	        // Seeds the picker with today's date; Calendar.MONTH is 0-based, which is the same
	        // convention DatePickerDialog expects.
	        final Calendar currentDate = Calendar.getInstance();
	    	mYear =currentDate.get(Calendar.YEAR);
	    	mMonth = currentDate.get(Calendar.MONTH);
	    	mDay = currentDate.get(Calendar.DAY_OF_MONTH);

	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	    }
	    // Any other id yields no dialog.
	    return null;
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	    new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	          // monthOfYear is 0-based, so 1 is added; no padding is applied, so monthOfYear 2 and
	          // dayOfMonth 5 yield year + "-3-5", unlike the padded "yyyy-MM-dd" used at startup.
	          String date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
	          String nums=String.valueOf(20);
	          String params=mChild_dn+"|"+date+"|"+nums;
	          progress_container.setVisibility(View.VISIBLE);
	          getTaskManager().getchildhistoryposition(params);
	        }
	    };

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		// 76: child history position task
		if (what==76) {
			L.d(this, "GetChildPositions update");
			// Hidden before the success check so the spinner also goes away on failure.
			progress_container.setVisibility(View.GONE);
			if (!successed) {
				onRequestFail(data);
			} else {
				ChildPosition2.ListChildPositionResult result = (ChildPosition2.ListChildPositionResult) data;
				// A result with mCount above zero is taken to hold at least one point, which
				// drawLine and setMarkPoint both need because they read index 0.
				if (result != null && result.mCount > 0) {
					mChildPositions=result.mChildPositions;
					// Each successful query clears the map, then adds a new line overlay and a new
					// marker overlay. An empty result clears the map as well.
					mMapView.getOverlays().clear();
					// The line overlay is added before setMarkPoint appends the marker overlay,
					// and refresh then redraws both.
					GraphicsOverlay mSchoolRouteOverlay = new GraphicsOverlay(mMapView);
					mMapView.getOverlays().add(mSchoolRouteOverlay);
					mSchoolRouteOverlay.setData(drawLine(mChildPositions));
					setMarkPoint(mChildPositions);
					mMapView.refresh();
					
					UIUtilities.showToast(this, "获取学生历史轨迹成功");
				} else {
					UIUtilities.showToast(this, "当前日期无历史轨迹");
					//清空当前地图
					mMapView.getOverlays().clear();
					mMapView.refresh();
				}
			}
		}
	}
	
	public void createPaopao() {
		// Inflated without a parent because the view is only rendered to a bitmap for the popup,
		// never added to a layout.
		viewCache = getLayoutInflater().inflate(R.layout.map_popup_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);

		// 创建一个popupoverlay
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		// The popup's click listener only logs, so tapping an open popup has no other effect.
		pop = new PopupOverlay(mMapView, popListener);

	}
	
	
	private class loadDataTask extends MyAsyncTask<Void, Void, List<Position>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_container.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Position> doInBackground(Void... params) {
			return getDataSource().getPositionsbyChildDn(getAccountName(),child.dn);
		}

		@Override
		protected void onPostExecute(List<Position> result) {
			super.onPostExecute(result);
			progress_container.setVisibility(View.GONE);
			if (result != null) {
				mPositions = result;
				showpositon();
			}
		}
	}
	
	
	/**
	 * Marker overlay for the single-position mode: tapping a marker opens the shared popup, and
	 * tapping elsewhere on the map closes it.
	 */
	private class positionOverlay extends ItemizedOverlay{

		public positionOverlay(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = getItem(index);

			popupText.setBackgroundResource(R.drawable.popup);
			// Text is snippet, two spaces, title, two spaces; showonepositon sets the report date
			// as title and an empty snippet, giving "  " + date + "  ".
			popupText.setText(item.getSnippet() + "  " + item.getTitle()
					+ "  ");

			pop.showPopup(
					BMapUtil.getBitmapFromView(popupText),
					item.getPoint(),
					32);

			// Returning true consumes the tap so the map-level handler below does not immediately
			// hide the popup.
			return true;
		}
		
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (pop != null) {
				pop.hidePop();
			}
			// Returning false lets other overlays and the map still receive the tap.
			return false;
		}
		
	}
	
	private void showonepositon(){
		// Coordinates arrive as strings and are scaled to integer microdegrees by multiplying by
		// 1E6 and truncating, so "12.5" becomes 12500000; a non-numeric string throws
		// NumberFormatException.
		mIsOnePoint = true;
		if (mChildPositions != null) {
			mpositonOverlay = new positionOverlay(getResources()
					.getDrawable(R.drawable.icon_gcoding), mMapView);
			L.d(this, "postion size:" + mChildPositions.size());
				// Only index 0 is read because onCreate puts exactly one position in the list for
				// this mode.
				ChildPosition2 cPosition = mChildPositions.get(0);

				GeoPoint p = new GeoPoint(
						(int) (Double.parseDouble(cPosition
								.getLatitude()) * 1E6),
						(int) (Double.parseDouble(cPosition
								.getLongitude()) * 1E6));
				OverlayItem item = new OverlayItem(p, cPosition.getReportDate(),
						"");
				mpositonOverlay.addItem(item);
			// Added without clearing, so any overlays already on the map stay.
			mMapView.getOverlays().add(mpositonOverlay);
			mMapView.refresh();
			
			if(cPosition != null)
			mMapView.getController().setCenter(
					new GeoPoint(
							(int) (Double.parseDouble(cPosition
									.getLatitude()) * 1E6),
							(int) (Double.parseDouble(cPosition
									.getLongitude()) * 1E6)));
		}
	}
	
	private void showpositon() {
		if (mChildPositions!= null) {
			mpositonOverlay = new positionOverlay(getResources()
					.getDrawable(R.drawable.icon_gcoding), mMapView);
			L.d(this, "postion size:" + mChildPositions.size());
			for (int i = 0; i < mChildPositions.size(); i++) {
				ChildPosition2 cPosition = mChildPositions.get(i);

				GeoPoint p = new GeoPoint(
						(int) (Double.parseDouble(cPosition
								.getLatitude()) * 1E6),
						(int) (Double.parseDouble(cPosition
								.getLongitude()) * 1E6));
				OverlayItem item = new OverlayItem(p, cPosition.getChildName(),
						"");
				mpositonOverlay.addItem(item);
			}
			mMapView.getOverlays().add(mpositonOverlay);
			mMapView.refresh();
			
			ChildPosition2 startp = mChildPositions.get(0);
			if(startp != null)
			mMapView.getController().setCenter(
					new GeoPoint(
							(int) (Double.parseDouble(startp
									.getLatitude()) * 1E6),
							(int) (Double.parseDouble(startp
									.getLongitude()) * 1E6)));
		}
	}

	/**
	 * 响应地图点击事件
	 */
	public class MyOverlay extends com.baidu.mapapi.map.ItemizedOverlay {
		/**
		 * Holds the start and end markers of a history track; marker taps are ignored and map taps
		 * close the popup.
		 */
		public MyOverlay(Drawable mark, MapView mapview) {
			super(mark, mapview);
		}

		@Override
		public boolean onTap(int index) {
			// Returning false leaves marker taps unhandled, so no popup opens for the track
			// markers.
			return false;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}



	@Override
	protected void onPause() {
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		/**
		 * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		 */
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		/**
		 * MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		 */
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own view state in the bundle, so it must be saved and restored
		// alongside the activity's.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	

	/**
	 * 根据位置坐标画出起始point,draw as marker
	 * @param mChildPositions
	 */
	public void setMarkPoint(List<ChildPosition2> mChildPositions) {

		ChildPosition2 position = new ChildPosition2();
		position = mChildPositions.get(0);
		// The first point of the list becomes the start marker and the last becomes the end
		// marker; with a single point both markers share one location.
		double mLat = Double.parseDouble(position.getLatitude());
		double mLon = Double.parseDouble(position.getLongitude());
		int lat = (int) (mLat * 1E6);
		int lon = (int) (mLon * 1E6);
		GeoPoint pt = new GeoPoint(lat, lon);
		
		ChildPosition2 position2 = new ChildPosition2();
		position2 = mChildPositions.get(mChildPositions.size()-1);
		mLat = Double.parseDouble(position2.getLatitude());
		mLon = Double.parseDouble(position2.getLongitude());
		lat = (int) (mLat * 1E6);
		lon = (int) (mLon * 1E6);
		GeoPoint pt2 = new GeoPoint(lat, lon);

		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		OverlayItem item1 = new OverlayItem(pt, "", "");
		OverlayItem item2 = new OverlayItem(pt2, "", "");
		// Each item gets its own drawable, overriding the overlay's default, so start and end look
		// different.
		item1.setMarker(getResources().getDrawable(R.drawable.icon_marka));
		item2.setMarker(getResources().getDrawable(R.drawable.icon_markb));
		mOverlay.addItem(item1);
		mOverlay.addItem(item2);
		 /**
         * 将overlay 添加至MapView中 
         */
		mMapView.getOverlays().add(mOverlay);
	}
	
	public Graphic drawLine(List<ChildPosition2> mChildPositions) {
		 // 线要素的geometry，设置折线转折点坐标
		    Geometry lineGeometry = new Geometry();
		    // One slot per position, so the polyline follows the points in list order without
		    // reordering or filtering.
		    GeoPoint[] linePoints = new GeoPoint[mChildPositions.size()];
		    GeoPoint lastPoint = null;
		    
		    double mLat = 0;
		    double mLon = 0;
		    int lat = 0;
		    int lon = 0;
		    
		    // The start point is computed separately so the map can be centred on it after the
		    // loop.
		    ChildPosition2 startposition = mChildPositions.get(0);
			mLat = Double.parseDouble(startposition.getLatitude());
			mLon = Double.parseDouble(startposition.getLongitude());
			lat = (int) (mLat * 1E6);
			lon = (int) (mLon * 1E6);
			GeoPoint startPoint = new GeoPoint(lat, lon);
			
			for(int i=0;i< mChildPositions.size();i++)
		    {
		    	ChildPosition2 position = new ChildPosition2();
		    	position = mChildPositions.get(i);
		    	mLat = Double.parseDouble(position.getLatitude());
				mLon = Double.parseDouble(position.getLongitude());
				lat = (int) (mLat * 1E6);
				lon = (int) (mLon * 1E6);

		        GeoPoint pt = new GeoPoint(lat, lon);
		        // lastPoint ends as the final point and serves only as the non-null check before
		        // centring.
		        linePoints[i] = pt;
		        lastPoint = pt;
		     }
		    
		    lineGeometry.setPolyLine(linePoints);

		    // 线的symbol
		    Symbol lineSymbol = new Symbol();
		    // Color is an inner class of Symbol, so it must be created through a Symbol instance.
		    Symbol.Color lineColor = lineSymbol.new Color();
		    lineColor.red = 255;
		    lineColor.green = 0; 
		    lineColor.blue = 0;
		    lineColor.alpha = 255;
		    // Opaque red from the RGBA values 255, 0, 0, 255 and a line width of 15.
		    lineSymbol.setLineSymbol(lineColor, 15);
		    
		    Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		    
		    if(lastPoint != null){
		        // Centres on the track's first point, not its last, each time a new history query
		        // is drawn.
		        mMapView.getController().setCenter(startPoint);
		    }
		    return lineGraphic;
	}
	
	/**
	 * 自定义路线 <br/>
	 */
	private void setCustomRouteOverlay() {
		
		GeoPoint p1 = new GeoPoint(32051144, 118770403);
		GeoPoint p2 = new GeoPoint(32050677, 118770331);
		GeoPoint p3 = new GeoPoint(32050677, 118770331);
		GeoPoint p4 = new GeoPoint(32050677, 118770331);
		GeoPoint p16 = new GeoPoint(32053661, 118766720);
		GeoPoint p5 = new GeoPoint(32056154, 118764034);
		GeoPoint p6 = new GeoPoint(32058920, 118763544);
		GeoPoint p7 = new GeoPoint(32061919, 118762825);
		GeoPoint p8 = new GeoPoint(32066280, 118762718);
		GeoPoint p15 = new GeoPoint(32066555, 118763437);
		GeoPoint p9 = new GeoPoint(32066815, 118766203);
		GeoPoint p17 = new GeoPoint(32066509, 118769113);
		GeoPoint p10 = new GeoPoint(32066341, 118770964);
		GeoPoint p11 = new GeoPoint(32065530, 118776605);
		GeoPoint p12 = new GeoPoint(32062852, 118777971);
		GeoPoint p13 = new GeoPoint(32060893, 118778312);
		GeoPoint p14 = new GeoPoint(32060982, 118776145);
		
		GeoPoint start = p1;
		GeoPoint stop = p14;
		// 线路的具体描述，包括路线点串，类型
		GeoPoint[] step1 = { p1, p2, p3};
		GeoPoint[] step2 = { p4, p16};
		GeoPoint[] step3 = { p5, p6};
		GeoPoint[] step4 = { p7, p8, p15};
		GeoPoint[] step5 = { p9, p17};
		GeoPoint[] step6 = { p10, p11};
		GeoPoint[] step7 = { p12, p13,p14};
		GeoPoint[][] routeData = { step1, step2,step3,step4,step5,step6,step7 };
		// 实例路线类
		MKRoute route = new MKRoute();
		// 载入自定义路线描述
		route.customizeRoute(start, stop, routeData);
		// 路线的覆盖物
		RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
		// 设置一条路线的数据
		routeOverlay.setData(route);
		// 把覆盖物添加至mMapView中
		mMapView.getOverlays().add(routeOverlay);
		// 刷新地图
		mMapView.refresh();
	}

}
