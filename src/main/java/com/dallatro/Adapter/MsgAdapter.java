/*
 * Lists device messages parsed from a JSON response and plays a message's voice recording when its
 * play icon is tapped. setData appends parsed items to msgList and keeps the last_id value for
 * getLastId. getView renders each item, and for items whose cmd Util.getMsgTtpe classifies as 1 it
 * adds a click that plays the recording from the local audio directory, or fetches it first
 * through CSSManager on a background thread. Playback and error reporting both run through
 * msgAdapterHandler, which toggles the MediaPlayer, the tapped view's AnimationDrawable and
 * canStart, while the completion listener resets the same state. destroy releases the player.
 */
package com.dallatro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Network.CSSManager;
import com.dallatro.Util.Util;
import com.dallatro.childrenhelp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgAdapter extends BaseAdapter {

	private ApplicationInfo appInfo = null;
	
	/**
	 * Set by setData from the response's last_id, and left unchanged if parsing fails before that
	 * field is read.
	 */
	private String lastId = "";
	
	/**
	 * Drawable name for the head picture shown on every row; an empty name selects the default
	 * head drawable.
	 */
	private String headImgId = "";
	
	/**
	 * Message of the failed fetch, written by the download thread before it posts what 0 so the
	 * handler can toast it.
	 */
	private String error;
	
	private ProgressDialog msgProgressDialog;
	
	public ArrayList<HashMap<String, String>> msgList = new ArrayList<HashMap<String,String>>();
	
	private Context mcontext;
	
	/**
	 * Path of the recording to play, set either from an existing cached file or by the fetch
	 * thread, then read when the handler gets what 1; empty means there is nothing to play.
	 */
	private String audioPath = "";
	
	private CSSManager cssManager;
	
	private LayoutInflater mInflater;
	
	/**
	 * Background animation of the tapped play icon, taken from vi when playback starts and rewound
	 * when playback ends or is toggled off.
	 */
	private AnimationDrawable anim = null;
	
	/**
	 * Last tapped play icon, set by the click listener before the handler reads its background.
	 */
	private View vi;
	
	private MediaPlayer player;
	
	/**
	 * True when no recording is playing. A what-1 message starts playback when it is true and
	 * stops playback when it is false, so a second tap on a cached recording acts as stop.
	 */
	private boolean canStart = true;
	
	public MsgAdapter(Context c,String headId){
		
		mcontext = c;

		headImgId = headId;
		
		appInfo = mcontext.getApplicationInfo();
		 
		player = new MediaPlayer();
		
		msgProgressDialog = new ProgressDialog(mcontext);

		// On completion the player is stopped and reset so that setDataSource can be called for
		// the next recording. The stop, start, stop sequence rewinds the icon animation to its
		// first frame and leaves it halted, and canStart returns to true.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					
					System.out.println("播放完成");
					
					try {
						
						player.stop();
						
						player.reset();
						
						anim.stop();
						
						anim.start();
						
						anim.stop();
						
						canStart = true;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
		});
		
		// Shared CSSManager instance, used only by snedGetRecord to download recordings.
		cssManager = CSSManager.getIntance(mcontext);
		
		// new Handler() binds to the Looper of the thread running the constructor, so the adapter
		// must be created on a thread that has one.
		initHandler();

		mInflater = (LayoutInflater)mcontext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	
	}


	public ArrayList<HashMap<String, String>> getMsgList() {
		
		return msgList;
		
	}

	public void setMsgList(ArrayList<HashMap<String, String>> msgList) {
		
		// Replaces the list wholesale; later setData calls append into the list passed here.
		this.msgList = msgList;
		
	}


	private void initHandler(){
		
			msgAdapterHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					// what 0 reports a fetch error and what 1 toggles playback of audioPath.
					// Either way the progress dialog is dismissed afterwards, including for cached
					// files, where it was never shown.
					switch (msg.what) {
					
						case 0:
							
							Toast.makeText(mcontext, error, Toast.LENGTH_LONG).show();
							
							break;

						case 1:
							
							if(!audioPath.equals("")){
								
								try {
									
									if(canStart){
										
										canStart = false;
										
										// setDataSource followed by prepare loads the file
										// synchronously on the handler's thread before start.
										player.setDataSource(audioPath);
										
										player.prepare();
										
										player.start();
										
										// The tapped icon's background is expected to be an
										// AnimationDrawable for this cast.
										Drawable ob =vi.getBackground();
										
								        anim = (AnimationDrawable)ob;

										// Stopping before starting makes the animation restart
										// from its first frame even if it was running.
										anim.stop();
								        anim.start();							
										
									}else{
										
										// A what-1 message during playback acts as stop: the
										// player goes back to idle and the animation is rewound.
										player.stop();
										
										player.reset();
										
										anim.stop();
										
										anim.start();
										
										anim.stop();
										
										canStart = true;										
										
									}
									
								} catch (IOException e) {
									// On a load failure the player is reset so that a later
									// attempt can set a new data source, and canStart is restored
									// before the toast.
									e.printStackTrace();
									player.reset();
									canStart = true;
									Toast.makeText(mcontext, "录音播放失败", Toast.LENGTH_LONG).show();
								}
								
							}		
					
							break;
							
						}
				
						msgProgressDialog.dismiss();
						
						super.handleMessage(msg);
					
					}
					
			};
			
		}
	
	private Handler msgAdapterHandler;
	
				public void setData(String deviceMsg){
					
					try {
						
						// Expected shape: a data field holding items, an array of objects with
						// dev_id, title, cmd, token and ctime, plus last_id. data and items are
						// read as strings and parsed again.
						String Data = new JSONObject(deviceMsg).getString("data");
					
						String item = new JSONObject(Data).getString("items");
						
						lastId = new JSONObject(Data).getString("last_id");
						
						JSONArray items = new JSONArray(item);
						
						// Items are appended after existing rows, so repeated calls accumulate. A
						// missing key in one item throws and ends the loop, keeping the items of
						// that call added before it.
						for(int i=0;i<items.length();i++){
							
							JSONObject jso_i = items.getJSONObject(i);
							
							HashMap<String, String> itemInfo = new HashMap<String, String>();
							
							itemInfo.put("dev_id", jso_i.getString("dev_id"));
							
							itemInfo.put("title", jso_i.getString("title"));
							
							itemInfo.put("cmd", jso_i.getString("cmd"));
							
							itemInfo.put("token", jso_i.getString("token"));
							
							itemInfo.put("ctime", jso_i.getString("ctime"));
							
							msgList.add(itemInfo);
							
						}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					
					}
					
				}


				public String getLastId() {
					
					return lastId;
				
				}
				
				@Override
				public int getCount() {
					
					return msgList.size();
					
				}

				@Override
				public Object getItem(int position) {

					return msgList.get(position);
					
				}

				@Override
				public long getItemId(int position) {
					
					return position;
					
				}

				@Override
				public View getView(final int position, View convertView, final ViewGroup parent) {
									
					HodlerView hodlerView = new HodlerView();
					
					View view = mInflater.inflate(R.layout.tzmh_msg_list_item, null);
							
							hodlerView.head_msg_img = (ImageView)view.findViewById(R.id.head_msg_img);
						
							hodlerView.head_msg_txt = (TextView)view.findViewById(R.id.head_msg_txt);
							
							hodlerView.msg_content_title_img = (ImageView)view.findViewById(R.id.msg_content_title_img);
							
							hodlerView.msg_content_title_txt = (TextView)view.findViewById(R.id.msg_content_title_txt);
									
							hodlerView.msg_content_img = (ImageView)view.findViewById(R.id.msg_content_img);
							
							hodlerView.msg_content_txt = (TextView)view.findViewById(R.id.msg_content_txt);
							
							hodlerView.msg_content_time_img = (ImageView)view.findViewById(R.id.msg_content_time_img);
							
							hodlerView.msg_content_time_txt = (TextView)view.findViewById(R.id.msg_content_time_txt);
							
							view.setTag(hodlerView);
													
							int resID;
							
							// resID is the same for every row, since headImgId is fixed at
							// construction.
							if(headImgId.equals("")){
								
								resID = R.drawable.boyhead1_bg;
								
							}else{
								
								// getIdentifier returns 0 when the name matches no drawable, and
								// setBackgroundResource(0) then leaves the head without a
								// background.
								resID = mcontext.getResources().getIdentifier(headImgId, "drawable", appInfo.packageName);
							
							}
							
							hodlerView.head_msg_img.setBackgroundResource(resID);
							
							if(msgList.size()!=0){
								
								final HashMap<String, String> msgInfo = msgList.get(position);
								
								// cmd drives both the title text, through Util.getTitleType, and
								// whether the row gets a play icon, through Util.getMsgTtpe.
								hodlerView.msg_content_title_txt.setText(Util.getTitleType(msgInfo.get("cmd")));
								
								hodlerView.msg_content_txt.setText(msgInfo.get("title"));
								
								hodlerView.msg_content_time_txt.setText(msgInfo.get("ctime"));
								
								if(Util.getMsgTtpe(msgInfo.get("cmd"))!=1){
									
									hodlerView.msg_content_title_img.setVisibility(View.GONE);
									
								}else{
									
									hodlerView.msg_content_title_img.setOnClickListener(new View.OnClickListener(){
										
										@Override
										public void onClick(View iv) {
											
											// Keeping the tapped view lets the handler reach its
											// background animation even after an asynchronous
											// download.
											vi = iv;
											
											// An empty token means the message has no recording,
											// so the tap does nothing.
											if(!msgInfo.get("token").equals("")){
												
												// Recordings are cached in the audio directory under
												// their token. An existing file plays at once;
												// otherwise it is downloaded first.
												File file = new File(Util.getAudioDirPath(),msgInfo.get("token"));
												
												if(!file.exists()){
													
													snedGetRecord(msgInfo.get("dev_id"),msgInfo.get("token"));
													
												}else{
													
													audioPath = file.getPath();
													
													msgAdapterHandler.sendEmptyMessage(1);
													
												}
												
											}
											
										}
										
									});
									
								}
							}
					return view;
					
				}

				/**
				 * Shows the progress dialog on the calling thread and then downloads on a new
				 * thread. Results return only through msgAdapterHandler, so the player and the
				 * views are driven from the handler's thread.
				 */
				private void snedGetRecord(final String deviceId, final String token) {

					msgProgressDialog.setMessage("获取录音中!");
					
					msgProgressDialog.show();
					
					new Thread(){
						
						@Override
						public void run() {
							try {
								
								// The returned path is later handed to MediaPlayer.setDataSource
								// by the what-1 branch.
								audioPath = cssManager.getAudioRes(deviceId, token);
								
								msgAdapterHandler.sendEmptyMessage(1);
								
							} catch (Exception e) {
								
								e.printStackTrace();
								
								// error is written before the message is sent, so the handler
								// finds it set when it toasts.
								error = e.getMessage();
								
								msgAdapterHandler.sendEmptyMessage(0);
								
							}
						
						}
					
					}.start();
					
				}

				public class HodlerView{
					
					public ImageView head_msg_img;
					
					public TextView head_msg_txt;
					
					public ImageView msg_content_title_img;
					
					public TextView msg_content_title_txt;
							
					public ImageView msg_content_img;
					
					public TextView msg_content_txt;
					
					public ImageView msg_content_time_img;
					
					public TextView msg_content_time_txt;
						
				}

				/**
				 * A released MediaPlayer cannot be reused, so no playback message should reach the
				 * handler after this call.
				 */
				public void destroy() {
					
					player.release();
					
				}

}
