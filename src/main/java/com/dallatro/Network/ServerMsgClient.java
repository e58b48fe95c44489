package com.dallatro.Network;

import android.content.Context;

import com.dallatro.Dbservice.Control.ServerMsgControl;
import com.dallatro.Dbservice.Entity.ServerMsgQueen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerMsgClient {
	private Context mcontext;
	private String serverUrl="";
	private ServerMsgControl serverMsgC;
	private List<ServerMsgQueen> msgList=new ArrayList<ServerMsgQueen>();
    private volatile boolean flag=true;
	public ServerMsgClient(Context context,String Url){
		this.mcontext=context;
		this.serverUrl=Url;
		serverMsgC=new ServerMsgControl(mcontext);
		snedMsgToServer();
	}
    
	
	
	
	public boolean isFlag() {
		return flag;
	}




	public void setFlag(boolean flag) {
		this.flag = flag;
	}




	public void snedMsgToServer(){
		new Thread(){
			@Override
			public void run() {
				while(flag){
				msgList=serverMsgC.Query();
				if(msgList!=null){
					if(msgList.size()!=0){
					  ServerMsgQueen serverMsg=msgList.get(0);
					  String type=serverMsg.getMsgType();
					  if(type.equals("1")){
						  bindDeviceMsg(serverMsg);
					  }
					  if(type.equals("2")){
						  followDeviceMsg(serverMsg);
					  }
					  if(type.equals("3")){
						  unbindDeviceMsg(serverMsg);
					  }
					  List<ServerMsgQueen> remaining=serverMsgC.Query();
					  if(remaining==null||remaining.size()>=msgList.size()){
						  flag=false;
					  }
					}else{
						flag=false;
					}
				}
				}
			}
		}.start();
	}
	
	private String postForBody(HttpPost httpPost) throws Exception {
		DefaultHttpClient httpClient=new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				return EntityUtils.toString(httpResponse.getEntity());
			}
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private void bindDeviceMsg(ServerMsgQueen serverMsg) {
		String postfix="/rrt/safe/dev/bind";
		String url=serverUrl+postfix;
		try {
			HttpPost httpPost=new HttpPost(url);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", serverMsg.getUserTelNum()));
			params.add(new BasicNameValuePair("dev_id", serverMsg.getDeviceId()));
			params.add(new BasicNameValuePair("code", serverMsg.getDeviceCode()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			String req=postForBody(httpPost);
			if(req!=null){
				JSONObject jsonObject=new JSONObject(req);
				
				if(jsonObject.get("code").toString().equals("1")){
					serverMsgC.delete(serverMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	
	public void followDeviceMsg(ServerMsgQueen serverMsg){
		String postfix="/rrt/safe/dev/follow";
		String url=serverUrl+postfix;
		try {
			HttpPost httpPost=new HttpPost(url);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", serverMsg.getUserTelNum()));
			params.add(new BasicNameValuePair("dev_id", serverMsg.getDeviceId()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			String req=postForBody(httpPost);
			if(req!=null){
				JSONObject jsonObject=new JSONObject(req);
				
				if(jsonObject.get("code").toString().equals("1")){
					serverMsgC.delete(serverMsg);
				}
			}
	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void unbindDeviceMsg(ServerMsgQueen serverMsg){
		String postfix="/rrt/safe/dev/unbind";
		String url=serverUrl+postfix;
		try {
			HttpPost httpPost=new HttpPost(url);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", serverMsg.getUserTelNum()));
			params.add(new BasicNameValuePair("dev_id", serverMsg.getDeviceId()));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			String req=postForBody(httpPost);
			if(req!=null){
				JSONObject jsonObject=new JSONObject(req);
				
				if(jsonObject.get("code").toString().equals("1")){
					serverMsgC.delete(serverMsg);
				}
			}
	
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
