/*
 * Shows and edits the profile of one child device, picked by the deviceId extra from the records
 * returned by ChildrenDeviceControl; if no record matches, the activity closes at once. Layout
 * setup takes the name and avatar from that record. A worker thread then fetches family members
 * from CSSManager and posts to UserHandler, which fills in the relation name and member count on
 * the UI thread. Avatar picks from a grid dialog go through the same handler, which redraws the
 * image and saves the choice. Renames happen in ChangeNickNameActivity and come back through
 * onActivityResult.
 */
package com.dallatro.childrenhelp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Adapter.HeadAdapter;
import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.FamilyMember;
import com.dallatro.Util.Util;

import java.util.List;

import org.json.JSONException;

/**
 * 用户信息
 */
public class UserActivity extends DefaultActivity{
	/**
	 * Request codes for ChangeNickNameActivity; onActivityResult matches them to pick which label
	 * the returned name updates.
	 */
	private static final int CHANGE_NICKNAME=0x01;
	private static final int CHANGE_DEVICE_NICKNAME=0x02;
	private TextView nickName_txt;
	private TextView deviceNickName_txt;
	private TextView familyNum_txt;
	private Button nickName_btn;
	private Button nameFormDevice_btn;
	private CSSManager cssManager;
	private Button attentionlist_btn;
	private String deviceId="";
	private FamilyMember familyMember;
	private ChildrenDeviceInfo childrenInfo;
	private ChildrenDeviceControl childrenInfoC;
	private Handler UserHandler;
	private HeadAdapter headAdapte;
	private boolean isbindId=false;//判断是否为绑定者
	private ApplicationInfo appInfo=null;
	/**
	 * Drawable entry name of the last avatar picked in the dialog; it is set before message 2 is
	 * sent and read by the handler.
	 */
	private String focouseName="";
	private ImageView user_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzmh_user_layout);
		cssManager=CSSManager.getIntance(this);
		appInfo=this.getApplicationInfo();
		getDeviceId_2();//获取设备Id并且得到该设备的信息，包括头像
		// childrenInfo stays null when no stored record matches deviceId, which includes a missing
		// extra, and every later step reads it, so the screen closes before any setup.
		if(childrenInfo==null){
			finish();
			return;
		}
		// The handler must exist before sendGetFamilyMember starts its thread, because that thread
		// posts to it.
		initHandler();
		initTitle();
		initLayout();
		sendGetFamilyMember();//获取亲人信息
	}
	private void initHandler(){
		UserHandler=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					Toast.makeText(UserActivity.this, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					String RelationName="";
					try {
						// Looks up the member JSON entry under the local id; if that throws
						// JSONException, the label is set to an empty string.
						RelationName=familyMember.getMemberJSOList().get(familyMember.getLocalId()).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					deviceNickName_txt.setText(RelationName);
					int num=familyMember.getMemberList().size();
					familyNum_txt.setText(""+num);
					break;
				case 2:
					// Turns the picked entry name back into a drawable id in this package and
					// draws it as a circle. The record stores the name rather than the id, so
					// initLayout can resolve it again on a later visit.
					int headId=getResources().getIdentifier(focouseName, "drawable", UserActivity.this.appInfo.packageName);//头像
					Bitmap headBitmap=Util.CircleImage(UserActivity.this, headId);
					user_img.setImageBitmap(headBitmap);
					//更改本地信息
					childrenInfo.setDeviceHeadId(focouseName);
					childrenInfoC.updataNet(childrenInfo);
					break;
				}
				// Runs for every message type, including 2, where no progress dialog was shown.
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	private void getDeviceId_2(){
		deviceId=this.getIntent().getStringExtra("deviceId");
		
		childrenInfoC=new ChildrenDeviceControl(this);
		List<ChildrenDeviceInfo> chindList=childrenInfoC.Query();
		// There is no break, so if device ids are duplicated the last matching record wins.
		for(int i=0;i<chindList.size();i++){
			if(chindList.get(i).getDeviceId().equals(deviceId)){
				childrenInfo=chindList.get(i);
			}
		}
	}
	private void initTitle(){
		RelativeLayout title_left_btn=(RelativeLayout) findViewById(R.id.title_left_btn);
		TextView  title_txt=(TextView) findViewById(R.id.title_txt);
		Button title_right_btn=(Button) findViewById(R.id.title_right_btn);
		title_txt.setText("用户信息");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                UserActivity.this.finish();
			}
 		});
		
	}
	private void initLayout(){
		user_img=(ImageView) findViewById(R.id.user_img);
		String headName=childrenInfo.getDeviceHeadId();
		
		// An empty stored name falls back to boyhead1_bg; any other name is resolved with
		// getIdentifier, which returns 0 when no drawable has that name.
		int headId=R.drawable.boyhead1_bg;
		if(headName.equals("")){
			user_img.setImageBitmap(Util.CircleImage(UserActivity.this, R.drawable.boyhead1_bg));
		}else{
			 headId=this.getResources().getIdentifier(headName, "drawable", UserActivity.this.appInfo.packageName);//头像
			user_img.setImageBitmap(Util.CircleImage(UserActivity.this, headId));
		}
		
		user_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHeadDialog();
			}
		});
		nickName_txt=(TextView) findViewById(R.id.nickName_txt);
		deviceNickName_txt=(TextView) findViewById(R.id.deviceNickName_txt);
		familyNum_txt=(TextView) findViewById(R.id.familyNum_txt);
		nickName_txt.setText(childrenInfo.getDeviceName());
		nickName_btn=(Button) findViewById(R.id.nickName_btn);
		nickName_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isbindId stays false until the family-member fetch finishes, so a click made
				// before then is refused just like a click from a non-binder.
				if(isbindId){
					Intent intent=new Intent(UserActivity.this,ChangeNickNameActivity.class);
					intent.putExtra("Type", "1");//1:修改昵称  2修改设备上的名称
					intent.putExtra("deviceId", deviceId);
					startActivityForResult(intent, UserActivity.CHANGE_NICKNAME);
				}else{
					Toast.makeText(UserActivity.this, "抱歉,只有绑定者有权限修改！", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		nameFormDevice_btn=(Button)findViewById(R.id.nameFormDevice_btn);
		nameFormDevice_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the nickname button, this one has no binder check.
				Intent intent=new Intent(UserActivity.this,ChangeNickNameActivity.class);
				intent.putExtra("Type", "2");//1:修改昵称  2修改设备上的名称
				intent.putExtra("deviceId", deviceId);
				startActivityForResult(intent, UserActivity.CHANGE_DEVICE_NICKNAME);
			}
		});
		attentionlist_btn=(Button) findViewById(R.id.attentionlist_btn);
		attentionlist_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UserActivity.this,AttentionList.class);
				intent.putExtra("deviceId",deviceId);
				startActivity(intent);
			}
		});
	}
	//显示头像选择对话框
	private void showHeadDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(UserActivity.this);
		final AlertDialog dialog=builder.create();
		dialog.show();
		dialog.setContentView(R.layout.tzmh_head_dialog_layout);
		TextView msg_txt=(TextView) dialog.findViewById(R.id.dialog_msg_txt);
		msg_txt.setText("请选择喜欢的头像");
		GridView head_grid=(GridView) dialog.findViewById(R.id.head_grid);
		headAdapte=new HeadAdapter(this);
		head_grid.setAdapter(headAdapte);
		
		head_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Adapter items are drawable ids; converting one to its entry name lets the choice
				// be stored as text.
				int id=(Integer) headAdapte.getItem(arg2);
				focouseName=UserActivity.this.getResources().getResourceEntryName(id);
				dialog.dismiss();
				UserHandler.sendEmptyMessage(2);
			}
		});
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case UserActivity.CHANGE_NICKNAME://修改昵称
			// A cancelled or failed edit leaves the label unchanged; a successful one is expected
			// to carry a name extra.
			if(resultCode==RESULT_OK){
				String newName=data.getExtras().getString("name");
				nickName_txt.setText(newName);
			}
			break;
		case UserActivity.CHANGE_DEVICE_NICKNAME://修改设备上的名称
			if(resultCode==RESULT_OK){
				String newNameFormDevice=data.getExtras().getString("name");
				deviceNickName_txt.setText(newNameFormDevice);
			}
			break;
		}
	}
	//发送获取亲人信息
	private void sendGetFamilyMember(){
		progressDialog.setMessage("正在获取设备信息,请稍后...！");
		progressDialog.show();
		new Thread(){
			public void run(){
				try {
					familyMember=UserActivity.this.cssManager.getFamilyMember(deviceId);
					// isbindId becomes true only when the primary id equals this user's local id;
					// it is written on this thread and read later by the click handler.
					if(familyMember.getPrimaryId().equals(familyMember.getLocalId())){
						isbindId=true;
					}
					UserHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// Any failure in the fetch or in the id check is reported through message 0
					// with the exception's message.
					error=e.getMessage();
					UserHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
