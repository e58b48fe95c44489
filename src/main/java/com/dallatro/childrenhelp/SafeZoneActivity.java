/*
 * Lists a device's safe zones from the server and lets the user add, edit or delete them. Each
 * onResume reloads the list on a worker thread, and a confirmed long-press deletes a zone and then
 * reloads. Both threads store the result in sadeZoneList and post a code to safeHandler, which
 * passes the list to SafeZoneAdapter on the main thread. The add button and a tap on an item both
 * open AddSafeZoneActivity with the device id and code; for an item, its fields are sent as well.
 */
package com.dallatro.childrenhelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.SafeZoneAdapter;
import com.dallatro.Network.CSSManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：安全区设置页面
 * **/
public class SafeZoneActivity extends DefaultActivity {
	private ListView         safeZone_list;
	private Button           addSafeZone_btn;
	private String           deviceId="";
	private String           deviceCode="";
	private CSSManager       cssManager;
	private Handler          safeHandler;
	private SafeZoneAdapter  safeZoneAdapter;
	/**
	 * Latest list from the server, replaced by the worker threads and handed to the adapter by the
	 * handler; each entry maps keys such as id, alias, addr, latitude, longitude, in_ts, out_ts,
	 * days and radius to strings.
	 */
	private ArrayList<HashMap<String, String>> sadeZoneList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_safezone_layout);
		cssManager=CSSManager.getIntance(this);
		getDeviceId_2();
		initHandler();
		initTitle();
		initLayout();
	}
	//获取设Id和Code
	private void getDeviceId_2() {
		Intent intent=getIntent();
		deviceId=intent.getStringExtra("deviceId");
		deviceCode=intent.getStringExtra("deviceCode");
	}
	private void initTitle() {
		RelativeLayout title_left_btn=(RelativeLayout)findViewById(R.id.title_left_btn);
		TextView title_txt=(TextView)findViewById(R.id.title_txt);
		Button title_right_btn=(Button)findViewById(R.id.title_right_btn);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_txt.setText("安全区");
		title_right_btn.setVisibility(View.GONE);
	}
	//handler
	private void initHandler() {
		// Message codes: 1 means the list was loaded, 2 means a delete finished and the list was
		// reloaded, 0 means a call failed and the error text is shown.
		safeHandler=new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					// The worker assigns the list before sending the message, so the handler hands
					// the new list to the adapter; notifyDataSetInvalidated makes the ListView
					// rebuild from it.
					safeZoneAdapter.setSadeZoneList(sadeZoneList);
					safeZoneAdapter.notifyDataSetInvalidated();
					break;
				case 0:
					Toast.makeText(SafeZoneActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(SafeZoneActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
					safeZoneAdapter.setSadeZoneList(sadeZoneList);
					safeZoneAdapter.notifyDataSetInvalidated();
					break;
				}
				// Dismissed for every message, whether the load, the delete or the failure path
				// sent it.
				progressDialog.dismiss();
				super.handleMessage(msg);
			};
		};
	}
	//设置内容
	private void initLayout() {
		addSafeZone_btn=(Button)findViewById(R.id.addSafeZone_btn);
		addSafeZone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SafeZoneActivity.this, AddSafeZoneActivity.class);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("deviceCode", deviceCode);
				// Type 0 opens AddSafeZoneActivity for a new zone; the item click below uses type
				// 2 and also passes the zone's stored values.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		safeZone_list=(ListView)findViewById(R.id.safeZone_list);
		safeZoneAdapter=new SafeZoneAdapter(SafeZoneActivity.this);
		safeZone_list.setAdapter(safeZoneAdapter);
		safeZone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				HashMap<String, String> map=(HashMap<String, String>)safeZoneAdapter.getItem(position);
				Intent intent=new Intent(SafeZoneActivity.this, AddSafeZoneActivity.class);
				intent.putExtra("deviceId", deviceId);
				intent.putExtra("deviceCode", deviceCode);
				intent.putExtra("type", 2);
				Bundle bundle=getBundle(map);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		safeZone_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, String> map=(HashMap<String, String>)safeZoneAdapter.getItem(position);
				String safeName=map.get("alias");
				// The alias appears in the confirmation text and the id names the zone to delete.
				String deleteId=map.get("id");
				showDelsafeZoneDialog(safeName, deleteId);
				//消费长按事件，避免同时触发点击进入编辑页
				return true;
			}
		});
	}
	//获取修改安全区的数据
	private Bundle getBundle(HashMap<String, String> map) {
		// Each of the nine keys must be present in the map, because calling toString on a missing
		// value throws NullPointerException and the click handler fails.
		Bundle bundle=new Bundle();
		bundle.putString("id",map.get("id").toString());
		bundle.putString("addr",map.get("addr").toString());
		bundle.putString("alias",map.get("alias").toString());
		bundle.putString("latitude",map.get("latitude").toString());
		bundle.putString("longitude",map.get("longitude").toString());
		bundle.putString("in_ts",map.get("in_ts").toString());
		bundle.putString("out_ts",map.get("out_ts").toString());
		bundle.putString("days",map.get("days").toString());
		bundle.putString("radius",map.get("radius").toString());
		return bundle;
	}
	//重载
	@Override
	protected void onResume() {
		// Runs on first display and on every return from AddSafeZoneActivity, so changes made
		// there show without a manual refresh.
		sendGetSafeZone();
		super.onResume();
	}
	//获取安全区
	private void sendGetSafeZone() {
		progressDialog.setMessage("获取安全区列表中...");
		progressDialog.show();
		new Thread(){
			public void run() {
				try {
					// Blocking server call on a worker thread; success posts 1 to show the new
					// list, and any exception posts 0 with its message.
					sadeZoneList=cssManager.getSafeZone(deviceId);
					safeHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					error=e.getMessage();
					safeHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	//删除安全区对话框
	private void showDelsafeZoneDialog(String safeName,final String id) {
		AlertDialog.Builder message=new AlertDialog.Builder(this);
		message.setTitle("提示");
		message.setMessage("确定删除安全区："+safeName+"?");
		message.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete starts its own thread with the dialog's captured id; the dialog is
				// closed right away without waiting for the result.
				sendDelSafeZone(id);
				dialog.cancel();
			}
		});
		message.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		message.create().show();
	}
	//删除安全区
	private void sendDelSafeZone(final String id) {
		progressDialog.setMessage("删除安全区中...");
		progressDialog.show();
		new Thread(){
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// Action "1" together with the zone id is the request setSafeZone receives for
					// removing that zone from this device.
					map.put("action", "1");
					map.put("id",id);
					cssManager.setSafeZone(deviceId, map);
					// The list is fetched again after the delete so the screen matches the server;
					// if either call throws, message 0 is sent and the old list stays shown.
					sadeZoneList=cssManager.getSafeZone(deviceId);
					safeHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					error=e.getMessage();
					safeHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
}
