/*
 * Shows a tracked device's position on an AMap 2D map. Server calls for the latest fix, an
 * emergency fix by token, the track history and the listen command each run on a plain background
 * thread. The result goes into a field such as gpsInfo or historyGps, and then a code is posted to
 * MapHandler, which draws on the UI thread and closes the progress dialog. A broadcast receiver,
 * registered only between onResume and onPause, turns location and message broadcasts for this
 * deviceId into handler codes 100 or 101. The mapView gets each lifecycle call passed on to it.
 */
package com.dallatro.childrenhelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.GpsInfo;

import java.util.List;

/*
 *页面功能：地图、位置信息获取和轨迹回放
 * 
 */
public class MapActivity extends DefaultActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter {

	/**
	 * Handler codes: 0 shows the stored error text as a toast, and 1 redraws the current-position
	 * marker. Codes 2, 3, 100 and 101 are written as bare literals by the senders and in
	 * handleMessage.
	 */
	private static final int LOCAL_MSG = 0;
	private static final int SET_DEVICE_CODE = 1;
	private MapView mapView;
	private TextView chatMsgNum_txt;
	private TextView sysMsgNum_txt;
	private Button babyInteraction_btn;
	private Button listener_btn;
	private Button location_btn;
	private Button contrail_btn;
	private Button message_btn;
	private CSSManager cssManager;
	private AMap aMap;
	private Handler MapHandler;
	private ChildrenDeviceInfo childrenInfo;

	/**
	 * Read from the launching Intent. Every server call and every broadcast match uses it.
	 */
	private String deviceId = "";
	private String deviceCode = "";
	/**
	 * Set by the worker thread before it posts SET_DEVICE_CODE, so addMarkersToMap labels the
	 * marker for the request that just finished.
	 */
	private String title = "";

	private ChildrenDeviceControl childrenInfoC;

	private GpsInfo gpsInfo;
	private List<GpsInfo> historyGps;

	private MapReceiver receiver;
	/**
	 * Broadcast actions the receiver registers for. Senders must use exactly these strings.
	 */
	private String sosLocFlag = "com.dallatro.sos";
	private String norLocFlag = "com.dallatro.nor";
	private String chatMsgFlag = "com.dallatro.chatmsg";
	private String sysMsgFlag = "com.dallatro.sysmsg";

	/**
	 * Token from the latest location broadcast. Handler code 101 reads it to fetch the emergency
	 * position.
	 */
	private String msgToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_map_layout);
		cssManager = CSSManager.getIntance(this);
		// Must run first, because deviceId feeds the request started at the end of onCreate.
		getDeviceId_2();
		initHandler();
		initTitle();
		initLayout();
		// The MapView needs onCreate before init calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
		// 页面启动后自动获取最新位置并开始位置监听
		sendgetNewGps();
	}

	// 数据库改变后更新数据用的方法，先赋值deviceId
	private void updataUI() {
		// Keeps the last row whose deviceId matches. Each unread count hides its badge at zero and
		// is capped for display, so 150 shows as 99.
		childrenInfoC = new ChildrenDeviceControl(this);
		List<ChildrenDeviceInfo> list = childrenInfoC.Query();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDeviceId().equals(deviceId)) {
				childrenInfo = list.get(i);
			}
		}
		if (childrenInfo.getDeviceChatMsgNum() == 0) {
			chatMsgNum_txt.setVisibility(View.GONE);
		} else {
			int chatnum = childrenInfo.getDeviceChatMsgNum();
			if (chatnum > 99) {
				chatnum = 99;
			}
			chatMsgNum_txt.setVisibility(View.VISIBLE);
			chatMsgNum_txt.setText("" + chatnum);
		}
		if (childrenInfo.getDeviceSysMsgNum()== 0) {
			sysMsgNum_txt.setVisibility(View.GONE);
		} else {
			int sysnum = childrenInfo.getDeviceSysMsgNum();
			if (sysnum > 99) {
				sysnum = 99;
			}
			sysMsgNum_txt.setVisibility(View.VISIBLE);
			sysMsgNum_txt.setText("" + sysnum);
		}
	}

	// Handler消息处理器，各异步消息在此处经过处理最终达到UI界面
	private void initHandler() {
		// Created on the main thread, so handleMessage runs there and may touch views and the map.
		MapHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOCAL_MSG:
					Toast.makeText(MapActivity.this, error, Toast.LENGTH_LONG)
							.show();
					break;
				case SET_DEVICE_CODE: {
					// Clears earlier markers and any drawn track before centring on the new fix at
					// zoom 15.
					aMap.clear();
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
							gpsInfo.getLat(), gpsInfo.getLot())));
					aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
					addMarkersToMap(title);
					break;
				}
				case 2:
					addHistoryMarkersToMap();
					break;
				case 3:
					Toast.makeText(MapActivity.this, "监听指令发送成功！",
							Toast.LENGTH_LONG).show();
					break;
				case 100:
					updataUI();
					break;
				case 101:
					// Code 101 means an emergency broadcast: it fetches the location for the
					// stored token and then refreshes the badges.
					sendgetNewGpsFormToken(msgToken);
					updataUI();
					break;
				}
				// Runs for every code, so each background request, whether it succeeds or fails,
				// ends with the dialog closed.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}

	// 获取Intent传递来的deviceId和deviceCode
	private void getDeviceId_2() {
		Intent intent = this.getIntent();
		deviceId = intent.getStringExtra("deviceId");
		deviceCode = intent.getStringExtra("deviceCode");
	}

	// 加载自定义标题栏的内容
	private void initTitle() {
		RelativeLayout title_left_btn = (RelativeLayout) findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		Button title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_txt.setText("安全追踪");
		title_right_btn.setText("用户");
		title_right_btn.setBackgroundColor(0xFF60CDF6);
		title_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapActivity.this.finish();
			}
		});
		title_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapActivity.this, UserActivity.class);
				intent.putExtra("deviceId", deviceId);
				startActivity(intent);
			}
		});
	}

	private void initLayout() {
		mapView = (MapView) findViewById(R.id.map);
		chatMsgNum_txt = (TextView) findViewById(R.id.chatMsgNum_txt);
		sysMsgNum_txt = (TextView) findViewById(R.id.sysMsgNum_txt);
		babyInteraction_btn = (Button) findViewById(R.id.babyInteraction_btn);
		babyInteraction_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MapActivity.this,
						MsgInteractionActivity.class);
				intent.putExtra("deviceId", deviceId);
				startActivity(intent);
			}
		});
		location_btn = (Button) findViewById(R.id.location_btn);
		location_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendgetNewGps();
			}
		});
		contrail_btn = (Button) findViewById(R.id.contrail_btn);
		contrail_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendgetGpsHistory();
			}
		});
		listener_btn = (Button) findViewById(R.id.listener_btn);
		listener_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendStartRecord();
			}
		});
		message_btn = (Button) findViewById(R.id.message_btn);
		message_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MapActivity.this,
						MessageActivity.class);
				intent.putExtra("deviceId", deviceId);
				// Request code 0: MessageActivity may send back a token, which onActivityResult
				// handles.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				String token = extras.getString("token");
				sendgetNewGpsFormToken(token);
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		}

	}

	private void init() {
		// Only the first call fetches the map and sets the default centre at zoom 11, which is
		// shown until a fix arrives.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					24.986223, 102.714323)));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
		}

	}

	/**
	 * Registers this activity for map callbacks. As the InfoWindowAdapter, its getInfoWindow
	 * builds every marker popup.
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * Position and snippet come from the shared gpsInfo. Calling showInfoWindow right away makes
	 * the map call getInfoWindow and render.
	 */
	private void addMarkersToMap(String title) {
		Marker marker = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(gpsInfo.getLat(), gpsInfo.getLot()))
				.title(title)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.tzmh_map_mark_icon))
				.snippet(gpsInfo.getAddr()).draggable(true));
		marker.showInfoWindow();
	}

	private void addHistoryMarkersToMap() {
		// The last point gets the final icon, the first the start icon and the rest the middle
		// icon. A single point gets the final icon, because the last-index check comes first. From
		// the second point on, a blue segment joins each point to the previous one, so three
		// points give two segments.
		for (int i = 0; i < historyGps.size(); i++) {
			MarkerOptions mark = new MarkerOptions();
			PolylineOptions poly = new PolylineOptions();
			if (i == (historyGps.size() - 1)) {
				mark.position(
						new LatLng(historyGps.get(i).getLat(), historyGps.get(
								i).getLot())).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.tzmh_final_point_icon)); // 最终节点
			} else if (i == 0) {
				mark.position(
						new LatLng(historyGps.get(i).getLat(), historyGps.get(
								i).getLot())).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.tzmh_start_point_icon));// 起始节点
			} else {
				mark.position(
						new LatLng(historyGps.get(i).getLat(), historyGps.get(
								i).getLot())).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.tzmh_middle_point_icon));// 中间节点
			}
			if (i != 0) {
				poly.add(new LatLng(historyGps.get(i).getLat(), historyGps.get(
						i).getLot()), new LatLng(
						historyGps.get(i - 1).getLat(),
						historyGps.get(i - 1).getLot())).color(Color.BLUE);// 画线
			}
			aMap.addMarker(mark);
			aMap.addPolyline(poly).setWidth(6.0f);
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the map's default click handling run.
		return false;
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View getInfoContents(Marker arg0) {
		// The map consults this only when getInfoWindow returns null, which it never does here.
		return null;
	}

	/**
	 * Battery icon and percentage come from the shared gpsInfo, not from the marker. Title and
	 * snippet come from the marker, are drawn in black, and become empty text when null.
	 */
	public void render(Marker marker, View view) {
		ImageView icon = (ImageView) view.findViewById(R.id.powerNum_img);
		icon.setImageResource(getIcon());
		TextView power = (TextView) view.findViewById(R.id.powerNum_txt);
		power.setText(gpsInfo.getBattery() + "%");
		power.setTextSize(10);
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					titleText.length(), 0);
			titleUi.setTextSize(15);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					snippetText.length(), 0);
			snippetUi.setTextSize(10);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	/*
	 * 根据电量来确定图片id
	 */
	private int getIcon() {
		int powerNum = 0;
		switch (gpsInfo.getBattery() / 10) {
		case 10:
			powerNum = R.drawable.tzmh_power_num100;
			break;
		case 9:
			if ((gpsInfo.getBattery()) % 10 > 5) {
				powerNum = R.drawable.tzmh_power_num99;
			} else {
				powerNum = R.drawable.tzmh_power_num90;
			}
			break;
		case 8:
			powerNum = R.drawable.tzmh_power_num80;
			break;
		case 7:
			powerNum = R.drawable.tzmh_power_num70;
			break;
		case 6:
			powerNum = R.drawable.tzmh_power_num60;
			break;
		case 5:
			powerNum = R.drawable.tzmh_power_num50;
			break;
		case 4:
			powerNum = R.drawable.tzmh_power_num40;
			break;
		case 3:
			powerNum = R.drawable.tzmh_power_num30;
			break;
		case 2:
			powerNum = R.drawable.tzmh_power_num20;
			break;
		case 1:
			powerNum = R.drawable.tzmh_power_num10;
			break;
		case 0:
			powerNum = R.drawable.tzmh_power_num1;
			break;

		}
		return powerNum;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated for each request and then filled by render.
		View view = getLayoutInflater().inflate(R.layout.tzmh_custom_info_window,
				null);
		render(marker, view);
		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Request code 1 lets onActivityResult close this screen when that activity returns
		// RESULT_OK. The battery level is passed as a string.
		Intent intent = new Intent(this, DeviceInfoActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("deviceCode", deviceCode);
		intent.putExtra("power", "" + gpsInfo.getBattery());
		intent.putExtra("addar", gpsInfo.getAddr());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badges, which may have changed while another screen was on top.
		updataUI();
		// A new receiver is registered on each resume and removed in onPause, so updates arrive
		// only while this screen is in front. From Android 13 it is registered as not exported, so
		// broadcasts from other apps are not delivered to it.
		receiver = new MapReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(sosLocFlag);
		filter.addAction(chatMsgFlag);
		filter.addAction(sysMsgFlag);
		filter.addAction(norLocFlag);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	// 获取最新位置
	private void sendgetNewGps() {
		// Fetches the latest fix and then asks the server to start location watching. The map is
		// redrawn only after both succeed. Any exception posts code 0 with its message.
		progressDialog.setMessage("正在获取最新位置！");
		progressDialog.show();
		new Thread() {

			@Override
			public void run() {
				try {
					gpsInfo = cssManager.getNewGpsLoc(deviceId);
					cssManager.startLocWatch(deviceId);
					title = "当前位置";
					MapHandler.sendEmptyMessage(SET_DEVICE_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					MapHandler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	// 根据token获取紧急定位位置
	private void sendgetNewGpsFormToken(final String token) {
		// Unlike sendgetNewGps, this does not start location watching.
		progressDialog.setMessage("正在获取紧急定位位置！");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					gpsInfo = cssManager.getNewTokenGpsLoc(deviceId, token);
					title = "紧急定位";
					MapHandler.sendEmptyMessage(SET_DEVICE_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					MapHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void sendStartRecord() {
		progressDialog.setMessage("正在发送监听指令！");
		progressDialog.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// Success posts code 3, which shows a confirmation toast.
					cssManager.startRecord(deviceId);
					MapHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					MapHandler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	// 获取历史记录
	private void sendgetGpsHistory() {
		progressDialog.setMessage("正在获取历史轨迹！");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The list is stored before code 2 is posted, so addHistoryMarkersToMap reads
					// the new list. Markers already on the map are not cleared first.
					historyGps = cssManager.getGpsHistory(deviceId);
					MapHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					MapHandler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	/**
	 * Normal-location, chat and system broadcasts for this device post 100 to refresh the badges.
	 * Emergency ones post 101. Both location actions store the token before the deviceId check, so
	 * a broadcast for another device still replaces msgToken.
	 */
	public class MapReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent facontext) {
			if (facontext.getAction().equals(norLocFlag)) {
				msgToken = facontext.getStringExtra("token");
				System.out.println("普通定位:" + msgToken);
				String deviceid = facontext.getStringExtra("deviceId");
				if (deviceid.equals(deviceId)) {
					MapHandler.sendEmptyMessage(100);
				}
			}
			if (facontext.getAction().equals(sosLocFlag)) {
				msgToken = facontext.getStringExtra("token");
				System.out.println("紧急定位:" + msgToken);
				String deviceid = facontext.getStringExtra("deviceId");
				if (deviceid.equals(deviceId)) {
					MapHandler.sendEmptyMessage(101);
				}
			}
			if (facontext.getAction().equals(chatMsgFlag)) {
				String deviceid = facontext.getStringExtra("deviceId");
				if (deviceid.equals(deviceId)) {
					MapHandler.sendEmptyMessage(100);
				}
			}
			if (facontext.getAction().equals(sysMsgFlag)) {
				String deviceid = facontext.getStringExtra("deviceId");
				if (deviceid.equals(deviceId)) {
					MapHandler.sendEmptyMessage(100);
				}
			}
		}

	}
}
