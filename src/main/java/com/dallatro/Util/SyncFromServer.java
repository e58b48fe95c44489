package com.dallatro.Util;

import android.content.Context;

import com.dallatro.Dbservice.Control.ChildrenDeviceControl;
import com.dallatro.Dbservice.Entity.ChildrenDeviceInfo;
import com.dallatro.Network.CSSManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncFromServer {
	private Context mcontext;
	private ChildrenDeviceControl childrenInfoC;
    public SyncFromServer(Context context){
    	this.mcontext=context;
    	childrenInfoC=new ChildrenDeviceControl(mcontext);
    }
	
	/*
	 * 根据服务器文件进行数据同步
	 * */
	public void syncFile(CSSManager cssManager) throws Exception{		
		ArrayList<String> deviceList=cssManager.getDeviceList();
		List<ChildrenDeviceInfo> dbList=childrenInfoC.Query();
		if(dbList.size()!=0){
			// 本地已有设备记录时不做同步
		}else{
			for(int i=0;i<deviceList.size();i++){
				byte[] file=cssManager.upDateFileFormServer(deviceList.get(i),deviceList.get(i));
				String[] msgNums=cssManager.getNoReadMsgNum(deviceList.get(i)).split("_");
				int msgChatNum=Integer.parseInt(msgNums[0]);
				int msgSysNum=Integer.parseInt(msgNums[1]);
				String fileContent=new String(file);
				saveToDb(deviceList.get(i),fileContent,msgChatNum,msgSysNum);
			}
		}
	}
	
    /*
     * 将文件存入数据库
     * */
	private void saveToDb(String deviceId,String fileContent,int chatMsgNum,int sysMsgNum) {
		try {
			String deviceCode="";
			String deviceName="";
			String headLocId="";
			JSONObject json=new JSONObject(fileContent);
			if(json.has("_bindCode")){
				deviceCode=json.getString("_bindCode");
			}
			if(json.has("_deviceName")){
				deviceName=json.getString("_deviceName");
			}
			if(json.has("_headLocID")){
				headLocId=json.getString("_headLocID");
			}
			ChildrenDeviceInfo childrenInfo=new ChildrenDeviceInfo();
			childrenInfo.setDeviceCode(deviceCode);
			childrenInfo.setDeviceId(deviceId);
			childrenInfo.setDeviceName(deviceName);
			childrenInfo.setDeviceHeadId(headLocId);
			childrenInfo.setDeviceChatMsgNum(chatMsgNum);
			childrenInfo.setDeviceSysMsgNum(sysMsgNum);
			childrenInfoC.add(childrenInfo);
		} catch (JSONException e) {
			throw new IllegalStateException("Invalid device file: " + deviceId, e);
		}
	}

	public void deleteTable(){
		childrenInfoC.deleteAll();
	}
}
