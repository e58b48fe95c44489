/*
 * Backs a list of child devices read through ChildrenDeviceControl, with one extra trailing entry
 * that stands for adding a device. The constructor loads the data through updateData, and later
 * calls reload it; updateData does not call notifyDataSetChanged itself. getView shows each
 * device's name and a badge with the sum of its chat and system message counts. It also shows a
 * round head image, looked up by name among the drawable resources, and recognises the trailing
 * entry by its empty device id.
 */
package com.dallatro.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Util.Util;
import com.dallatro.childrenhelp.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private Context mcontext;
	
	private LayoutInflater mInflater;
	
	private ChildrenDeviceControl childrenInfoC;
	
	private List<ChildrenDeviceInfo> childrenInfoList = new ArrayList<ChildrenDeviceInfo>();
	
	private ApplicationInfo appInfo = null;
	
	public DeviceAdapter(Context c){
		
		mcontext = c;
		
		childrenInfoC = new ChildrenDeviceControl(c);
		
		mInflater = (LayoutInflater)mcontext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		
		// appInfo supplies the package name used when head image names are resolved to drawable
		// ids in getView.
		appInfo = mcontext.getApplicationInfo();		
		
		updateData();
		
	}
	
	public void updateData(){
		
		childrenInfoList.clear();
		
		// When Query returns null the list stays cleared and getCount reports zero, with no
		// add-device entry either.
		if(childrenInfoC.Query()!=null){
			
			// The list returned by Query becomes the adapter's list, and the placeholder is
			// appended to its end.
			childrenInfoList = childrenInfoC.Query();
			
			// Placeholder row: getView tests its empty device id to draw the add-device icon
			// instead of a head image, and its name is the label shown for it.
			ChildrenDeviceInfo childrenInfo = new ChildrenDeviceInfo();
			
			childrenInfo.setDeviceId("");
			
			childrenInfo.setDeviceCode("");
			
			childrenInfo.setDeviceName("添加设备");
			
			childrenInfo.setDeviceRelationName("");
			
			childrenInfoList.add(childrenInfo);	

		}
		
	}
	
	@Override
	public int getCount() {

		return childrenInfoList.size();
		
	}

	@Override
	public Object getItem(int arg0) {

		return childrenInfoList.get(arg0);
		
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HodlerView hodlerView = new HodlerView();
		
		View view = mInflater.inflate(R.layout.tzmh_deviceitem_layout, null);
				
				hodlerView.device_name = (TextView)view.findViewById(R.id.device_name);
			
				hodlerView.device_img = (ImageView)view.findViewById(R.id.device_img);
				
				hodlerView.newMsgNum_txt = (TextView)view.findViewById(R.id.newMsgNum_txt);
							
				ChildrenDeviceInfo children = childrenInfoList.get(position);
				
				hodlerView.device_name.setText(children.getDeviceName());
				
				// Badge count is chat plus system messages; for example 2 chat and 3 system
				// messages show 5, while a total of 0 hides the badge.
				int msgNum = children.getDeviceChatMsgNum()+children.getDeviceSysMsgNum();
				
				if(msgNum==0){
					
					hodlerView.newMsgNum_txt.setVisibility(View.GONE);
					
				}else{
					
					hodlerView.newMsgNum_txt.setText(msgNum+"");
					
				}
				
				
				// An empty device id marks the placeholder appended by updateData.
				if(children.getDeviceId().equals("")){
					
					hodlerView.device_img.setImageBitmap(Util.createCircleImage(mcontext, R.drawable.tzmh_add_device_icon));
					
				}else {
					
					if(!children.getDeviceHeadId().equals("")){
						
						// getDeviceHeadId holds a drawable name, and getIdentifier turns it into a
						// resource id in this app's package. It returns 0 when no drawable has
						// that name.
						int resID = mcontext.getResources().getIdentifier(children.getDeviceHeadId(), "drawable", appInfo.packageName);
							
						hodlerView.device_img.setImageBitmap(Util.createCircleImage(mcontext, resID));
						
					}else{
						
						// Devices without a stored head name fall back to the boyhead1_bg
						// drawable.
						hodlerView.device_img.setImageBitmap(Util.createCircleImage(mcontext, R.drawable.boyhead1_bg));
						
					}
										
				}
		
		return view;
		
	}

	public class HodlerView{
		
		public TextView device_name;
		
		public TextView newMsgNum_txt;
		
		public ImageView device_img;
		
	}
	
}
