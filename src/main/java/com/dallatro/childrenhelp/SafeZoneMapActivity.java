/*
 * Lets the user pick a safe zone's center on an AMap map and set its radius, then returns the
 * choice to the calling activity. A tap records the coordinates, redraws a marker and circle and
 * starts a reverse-geocode lookup whose answer fills in the address. The seek bar and the minus
 * and plus buttons change the radius in 100 m steps. The confirm button returns address, latitude,
 * longitude and radius as strings through setResult. For type 2 the stored center and radius from
 * the intent are drawn when the screen opens.
 */
package com.dallatro.childrenhelp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 说明：用于设置安全区中心点的界面
 * **/
public class SafeZoneMapActivity extends DefaultActivity implements AMap.OnMapClickListener,AMap.OnMapLoadedListener,GeocodeSearch.OnGeocodeSearchListener{
	private MapView          mapView;
	private AMap             aMap;
	private LatLng           centerLatLng;
	private SeekBar          seekbar;
	private TextView         titleR_txt;
	private Button           radius_minus_btn,radius_add_btn;
	private Circle           circle;
	/**
	 * Result strings returned by the confirm button; for a new zone they stay empty until the
	 * first map tap, so confirming without a tap returns empty coordinates.
	 */
	private String           addar_str="";
	private String           lat_str="";
	private String           lot_str="";
	private String           radius="";
	/**
	 * Radius in hundreds of meters: the circle, the label and the returned radius all use
	 * progressNum*100, so 5 means 500 m; the buttons keep it between 0 and 20.
	 */
	private int              progressNum=1;
	/**
	 * 0 for a new zone, 2 for editing one whose center and radius come in the intent.
	 */
	private int              type=0;
	private GeocodeSearch    geocoderSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_safezone_maplayout);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		getDeviceId_2();
		initTitle();
		initLayout();
		// The MapView receives the activity's lifecycle calls; onCreate must follow initLayout,
		// which finds the view, and come before init, which reads its map.
		mapView.onCreate(savedInstanceState);
		init();
	}
	//获取安全区设置传过来的type类型,如果为2类型，则需设置初始值
	private void getDeviceId_2() {
		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
		if(type==2){
			lat_str=intent.getStringExtra("latitude");
			lot_str=intent.getStringExtra("longitude");
			radius=intent.getStringExtra("radius");
			// Integer division drops the remainder: a radius of "350" gives progressNum 3, so
			// confirming without touching the radius returns "300". A missing or non-numeric
			// radius makes parseInt throw.
			progressNum=Integer.parseInt(radius)/100;
		}
	}
	//Title
	private void initTitle() {
		RelativeLayout title_left_btn=(RelativeLayout)findViewById(R.id.title_left_btn);
		TextView title_txt=(TextView)findViewById(R.id.title_txt);
		Button title_right_btn=(Button)findViewById(R.id.title_right_btn);
		title_txt.setText("安全中心点选择");
		title_right_btn.setText("确定");
		title_right_btn.setBackgroundColor(0xFF60CDF6);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击确定按钮,返回坐标信息
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("addar",addar_str);
				bundle.putString("lat",lat_str);
				bundle.putString("lot",lot_str);
				// The returned radius is rebuilt from progressNum, e.g. 5 gives "500".
				radius=String.valueOf(progressNum*100);
				bundle.putString("radius",radius);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}
	//初始化
	private void init(){
		// The null check makes the map setup run only once per activity instance.
		if(aMap==null){
			aMap=mapView.getMap();
			setUpMap();
			if(type==0){
				// A new zone starts the camera at a fixed default position at zoom 11; no center
				// exists until the user taps.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(24.986223, 102.714323)));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
			}else if(type==2){
				// The stored coordinates are parsed back, and the existing center gets a marker, a
				// circle and an address lookup, so confirming without a tap returns the same
				// center.
				double x=Double.parseDouble(lat_str);
				double y=Double.parseDouble(lot_str);
				LatLng latLng=new LatLng(x,y);
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
				aMap.addMarker(new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.tzmh_map_mark_icon)));
				circle=aMap.addCircle(new CircleOptions().center(latLng)
						.radius(progressNum*100)
						.strokeColor(Color.argb(50,0,180, 255))
						.fillColor(Color.argb(30,0, 176,255))
						.strokeWidth(3));
				getAddressName(latLng);
			}
		}
	}
	//设置监听
	private void setUpMap(){
		aMap.setOnMapLoadedListener(this);//底图加载成功监听
		aMap.setOnMapClickListener(this);//地图点击事件
	}
	//初始化控件
	private void initLayout() {
		mapView=(MapView)findViewById(R.id.map);
		seekbar=(SeekBar)findViewById(R.id.seekbar);
		titleR_txt=(TextView)findViewById(R.id.titleR_txt);
		radius_minus_btn=(Button)findViewById(R.id.radius_minus_btn);
		radius_add_btn=(Button)findViewById(R.id.radius_add_btn);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				progressNum=progress;
				updataTitle();
				// Before a center exists there is no circle, so dragging only changes the label;
				// once a circle exists, its radius follows the bar.
				if(circle!=null){
					circle.setRadius(progressNum*100);
					radius=String.valueOf(progressNum*100);
					aMap.invalidate();
				}
			}
		});
		// Moves the bar to its starting value: 1 (100 m) for a new zone, or the stored radius in
		// hundreds for an edited one.
		seekbar.setProgress(progressNum);
		//减小范围
		radius_minus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped at 0; setProgress then fires onProgressChanged when the value changed,
				// and that call also resizes the circle.
				if(progressNum<=0){
					progressNum=0;
				}else{
					progressNum--;
				}
				seekbar.setProgress(progressNum);
				updataTitle();
			}
		});
		//增加范围
		radius_add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capped at 20, so the largest radius the buttons can reach is 2000 m.
				if(progressNum>=20){
					progressNum=20;
				}else{
					progressNum++;
				}
				seekbar.setProgress(progressNum);
				updataTitle();
			}
		});
	}
	//刷新显示范围大小
	public void updataTitle(){
		// The label shows meters, e.g. progressNum 7 gives "700米".
		String titleNum=new StringBuilder().append(progressNum*100).append("米").toString();
		titleR_txt.setText(titleNum);
	}
	@Override
	public void onMapClick(LatLng latLng) {
		//获取经纬度
		centerLatLng=latLng;
		// Coordinates are kept as decimal strings, the format the confirm button returns.
		lat_str=new StringBuilder().append(centerLatLng.latitude).toString();
		lot_str=new StringBuilder().append(centerLatLng.longitude).toString();
		//在地图上添加marker
		addMarkersToMap();
	}
	//添加安全区圆心点
	private void addMarkersToMap() {
		// Clearing removes the previous marker and circle, so only one center is shown and circle
		// refers to the new one.
		aMap.clear();
		aMap.addMarker(new MarkerOptions().position(centerLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.tzmh_map_mark_icon)));
		circle=aMap.addCircle(new CircleOptions().center(centerLatLng)
				.radius(progressNum*100)
				.strokeColor(Color.argb(50,0, 180, 255))
				.fillColor(Color.argb(30, 0,176,255))
				.strokeWidth(3));
		getAddressName(centerLatLng);
	}
	//查询地址
	private void getAddressName(LatLng latLng) {
		LatLonPoint latLonPoint =new LatLonPoint(latLng.latitude, latLng.longitude);
		// Asynchronous reverse lookup with a search radius of 200; the answer arrives later in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	@Override
	public void onMapLoaded() {}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a result code of 0 with a formatted address updates addar_str; otherwise it keeps
		// its previous value, and confirming before the answer arrives returns the earlier
		// address.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addar_str = result.getRegeocodeAddress().getFormatAddress();
			}
		}
	}
}
