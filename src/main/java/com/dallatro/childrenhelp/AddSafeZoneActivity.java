/*
 * Collects the settings of one safe zone for a device and sends them to a server through
 * CSSManager. The launching intent chooses add mode (type 0) or edit mode (type 2); in edit mode
 * the old values are shown first. The centre point and radius come back from SafeZoneMapActivity,
 * and the alias, enter and leave times, repeat days and level are picked in dialogs. All of these
 * are kept in string fields, which sendSetSafeZone reads on a worker thread. That thread reports
 * to addHandler on the UI thread, which shows a toast and closes the screen on success.
 */
package com.dallatro.childrenhelp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dallatro.Network.CSSManager;

import java.util.Calendar;
import java.util.HashMap;

public class AddSafeZoneActivity extends DefaultActivity{

	private Button addnewSafeZone_btn;
	private Button addarGps_btn;
	private Button addrName_btn;
	private Button again_btn;
	private Button lv_btn;
	private TextView addar_txt;
	private TextView addarNickName_txt;
	private TextView enterTime_txt;
	private TextView againTime_txt;
	private TextView leaveTime_txt;
	private TextView level_txt;
	private Button enterTime_btn;
	private Button outTime_btn;
	private CSSManager cssManager;
	private Handler addHandler;
	private String deviceId="";
	private String deviceCode="";
	/**
	 * Starts as an empty Bundle, so onCreate skips setUI in add mode; getDeviceId_2 replaces it
	 * with the intent extras only in edit mode.
	 */
	private Bundle dataBundle = new Bundle();
	private int type = 0;				//0：添加安全区；2：编辑安全区;
    private static final int SCANNIN_MAP_CODE = 1; 
    /**
     * One flag per entry of R.array.weekday; index i is also bit i of the days value, so this
     * array and againTime_str must be converted through the same bit order in setUI and
     * showAgainDialog.
     */
    boolean[] selected = new boolean[7];
    private static final int ENTER = 0;			//设置进入时间
    private static final int LEAVE = 1;			//设置离开时间
    private String addar_str = "";
    private String addarNickName_str = "";
    /**
     * Enter and leave times are stored as hour*100+minute with no padding, e.g. 08:05 is "805" and
     * 23:30 is "2330".
     */
    private String enterTime_str = "";
    private String leaveTime_str = "";
    /**
     * 127 is binary 1111111, all seven day bits set.
     */
    private String againTime_str = "127";			//每天
    private String level_str = "";
    /**
     * These three are set only from the map screen's result or, in edit mode, from the passed
     * bundle; the submit check therefore fails on radius until the map has returned.
     */
    private String lat_str = "";
    private String lot_str = "";
    private String radius_str = "";

    /**
     * setUI must run after initLayout because it writes to the views that initLayout looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		cssManager = CSSManager.getIntance(AddSafeZoneActivity.this);
        setContentView(R.layout.tzmh_addsafezone_layout);
        getDeviceId_2();
        initHandler();
        initTitle();
        initLayout();
        if (!dataBundle.isEmpty())
        	setUI();
    }
    
	/**
	 * type defaults to 0 when the extra is missing. In edit mode all extras are copied, including
	 * "id", which sendSetSafeZone sends back so the server updates the existing zone.
	 */
	private void getDeviceId_2(){
    	Intent intent = getIntent();
    	type = intent.getIntExtra("type", 0);
    	deviceId = intent.getStringExtra("deviceId");
    	deviceCode = intent.getStringExtra("deviceCode");
    	if (type == 2)
    		//编辑时读取原安全区数据
    		dataBundle = getIntent().getExtras();
    }
    
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the UI
        // thread in onCreate, so the worker thread in sendSetSafeZone can use it to reach the UI.
        addHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(AddSafeZoneActivity.this, error, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                            Toast.makeText(AddSafeZoneActivity.this, "设置成功！", Toast.LENGTH_LONG).show();
                            finish();
                        break;
                }
                // Runs for both outcomes, so the dialog shown in sendSetSafeZone is closed whether
                // the request worked or threw.
                progressDialog.dismiss();
                super.handleMessage(msg);
            }
        };
    }
    
    /**
     * The left area closes the screen like Back, and the right button is hidden.
     */
    private void initTitle(){
    	RelativeLayout title_left_btn = (RelativeLayout)findViewById(R.id.title_left_btn);
        TextView title_txt = (TextView)findViewById(R.id.title_txt);
        Button title_right_btn = (Button)findViewById(R.id.title_right_btn);
        title_left_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		title_txt.setText("设置安全区");
		title_right_btn.setVisibility(View.GONE);
    }
    
    private void initLayout(){
    	addar_txt = (TextView)findViewById(R.id.addar_txt);
    	addarNickName_txt = (TextView)findViewById(R.id.addarNickName_txt);
    	enterTime_txt = (TextView)findViewById(R.id.enterTime_txt);
    	againTime_txt = (TextView)findViewById(R.id.againTime_txt);
    	leaveTime_txt = (TextView)findViewById(R.id.leaveTime_txt);
    	level_txt = (TextView)findViewById(R.id.level_txt);
    	addnewSafeZone_btn = (Button)findViewById(R.id.addnewSafeZone_btn);
    	addarGps_btn = (Button)findViewById(R.id.addarGps_btn);
    	addrName_btn = (Button)findViewById(R.id.addrName_btn);
    	enterTime_btn = (Button)findViewById(R.id.enterTime_btn);
    	outTime_btn = (Button)findViewById(R.id.outTime_btn);
    	again_btn = (Button)findViewById(R.id.again_btn);
    	lv_btn = (Button)findViewById(R.id.lv_btn);
    	//添加按钮事件
    	addnewSafeZone_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Fields are checked in a fixed order: centre, radius, enter time, leave time,
				// repeat days, alias. Only the first empty one is reported, and the request goes
				// out only when none is empty.
				if (addar_str.equals("")){
						Toast.makeText(AddSafeZoneActivity.this, "请设置安全区中心点！", Toast.LENGTH_SHORT).show();
				} else {
					if (radius_str.equals("")){
						Toast.makeText(AddSafeZoneActivity.this, "请设置安全区半径！", Toast.LENGTH_SHORT).show();
					} else {
						if (enterTime_str.equals("")){
							Toast.makeText(AddSafeZoneActivity.this, "请设置进入时间！", Toast.LENGTH_SHORT).show();
						} else {
							if (leaveTime_str.equals("")){
								Toast.makeText(AddSafeZoneActivity.this, "请设置离开！", Toast.LENGTH_SHORT).show();
							} else {
								if (againTime_str.equals("")){
									Toast.makeText(AddSafeZoneActivity.this, "请设置重复时间！", Toast.LENGTH_SHORT).show();
								} else {
									if (addarNickName_str.equals("")){
										Toast.makeText(AddSafeZoneActivity.this, "请设置安全区别称！", Toast.LENGTH_SHORT).show();
									} else {			//各项都已设置才发送安全区
										sendSetSafeZone();
									}
								}
							}
						}
					}
				}
			}
		});
    	//地图按钮事件，点击后去查看地图的定位点 或 修改原来的定位点
    	addarGps_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Add mode opens the map with no start point. Edit mode passes the current
				// latitude, longitude and radius so the map can show the existing zone. Any other
				// type value does nothing.
				if (type == 0){					//添加安全区
					Intent intent=new Intent();
					intent.setClass(AddSafeZoneActivity.this, SafeZoneMapActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("type", 0);
					startActivityForResult(intent,SCANNIN_MAP_CODE);
				} else if (type == 2){			//编辑安全区
					Intent intent=new Intent();
					intent.setClass(AddSafeZoneActivity.this, SafeZoneMapActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("type", 2);
					intent.putExtra("latitude", lat_str);		//安全区的纬度
					intent.putExtra("longitude", lot_str);		//安全区的经度
					intent.putExtra("radius", radius_str);		//安全区的半径
					startActivityForResult(intent,SCANNIN_MAP_CODE);
				}
				
			}
		});
    	//别称按钮点击后出现对话框，用于输入安全区别称
    	addrName_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showInputDialog();
			}
		});
    	//设置进入时间 
    	enterTime_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showTimeDialog(ENTER);
				
			}
		});
    	//设置离开时间 
    	outTime_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showTimeDialog(LEAVE);
				
			}
		});
    	//设置重复按钮
    	again_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showAgainDialog();
			}
		});
    	//设置安全区等级 
    	lv_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showLevelDialog();
			}
		});
    }
    
    /**
     * Fills the fields and views from the edit bundle. Integer.parseInt throws
     * NumberFormatException if in_ts, out_ts or days is missing or not a number.
     */
    private void setUI(){
    	addar_str = dataBundle.getString("addr");
    	addarNickName_str = dataBundle.getString("alias");
    	enterTime_str = dataBundle.getString("in_ts");
    	leaveTime_str = dataBundle.getString("out_ts");
    	againTime_str = dataBundle.getString("days");
    	lat_str = dataBundle.getString("latitude");
    	lot_str = dataBundle.getString("longitude");
    	radius_str = dataBundle.getString("radius");
    	
    	addar_txt.setText(addar_str);
    	addarNickName_txt.setText(addarNickName_str);
        //进行时间字符串转换
        int inhour = Integer.parseInt(enterTime_str)/100;
        int inMin = Integer.parseInt(enterTime_str)-inhour*100;
        String hour_in_str,min_in_str;
        if (inhour<10){
        	hour_in_str = "0"+inhour;
        }else{
        	hour_in_str = ""+inhour;
        }
        if (inMin<10){
        	min_in_str = "0"+inMin;
        }else{
        	min_in_str = ""+inMin;
        }
        StringBuffer sb_in = new StringBuffer();
        sb_in.append(hour_in_str).append(":").append(min_in_str);
        enterTime_txt.setText(sb_in);
        //进行时间字符串转换
        int outhour = Integer.parseInt(leaveTime_str)/100;
        int outMin = Integer.parseInt(leaveTime_str)-outhour*100;
        String hour_out_str,min_out_str;
        if (outhour<10){
        	hour_out_str = "0"+outhour;
        }else{
        	hour_out_str = ""+outhour;
        }
        if (outMin<10){
        	min_out_str = "0"+outMin;
        }else{
        	min_out_str = ""+outMin;
        }
        StringBuffer sb_out = new StringBuffer();
        sb_out.append(hour_out_str).append(":").append(min_out_str);
        leaveTime_txt.setText(sb_out);
        // Decodes the bit mask back into selected, most significant character first. For example
        // "5" gives "101" of length 3: i=0 sets selected[2], i=1 clears selected[1], i=2 sets
        // selected[0]. Indices past the binary length keep their initial false.
        int days = Integer.parseInt(againTime_str);
        String days_str = Integer.toBinaryString(days);
        for (int i=0;i<days_str.length();i++){
        	String char_str;
        	char_str = days_str.charAt(i)+"";
        	if (char_str.equals("0")){
        		selected[days_str.length()-1-i] = false;
        	}else{
        		selected[days_str.length()-1-i] = true;
        	}
        }	
        // Builds the same space-prefixed list of weekday names that showAgainDialog produces, e.g.
        // " Mon Wed" style, using the array order.
        String selectedStr="";
		for(int i=0; i<selected.length; i++) {
			if(selected[i] == true) {			
				selectedStr =selectedStr+" "+getResources().getStringArray(R.array.weekday)[i];
			}
		}
		againTime_txt.setText(selectedStr);
    }
    
    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
        case SCANNIN_MAP_CODE:                
        	if (resultCode == RESULT_OK) {
        		Bundle bundle = data.getExtras();
            		addar_str = bundle.getString("addar");
            		//安全区的定位信息
            		lat_str = bundle.getString("lat");
            		lot_str = bundle.getString("lot");
            		radius_str = bundle.getString("radius");
            		addar_txt.setText(addar_str);
            }
        	break;
        default:
        	break;
        }
     }
    
    /**
     * The text is trimmed, so a blank entry stores an empty alias and the submit check still
     * rejects it.
     */
    private void showInputDialog(){
	    LayoutInflater factory = LayoutInflater.from(AddSafeZoneActivity.this);
	    final View textEntryView = factory.inflate(R.layout.tzmh_input_dialoglayout, null);
	    AlertDialog.Builder builder = new AlertDialog.Builder(AddSafeZoneActivity.this);
	    builder.setView(textEntryView);
	    builder.setPositiveButton("确  定",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    EditText etUserName = (EditText) textEntryView.findViewById(R.id.addarNick_edit);
	                    String addarNickName = etUserName.getText().toString().trim();
	                    addarNickName_txt.setText(addarNickName);
	                    addarNickName_str = addarNickName;
	                    dialog.cancel();
	                }
	        });
	    builder.setNegativeButton("取  消",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    dialog.cancel();
	                }
	        });
	    Dialog dialog = builder.create();
	    dialog.show();
    }
   
    /**
     * The type parameter here is ENTER or LEAVE and shadows the activity's add/edit type field.
     */
    private void showTimeDialog(int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.tzmh_time_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        builder.setView(view);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int initHour = cal.get(Calendar.HOUR_OF_DAY);
        int initMin = cal.get(Calendar.MINUTE);
        // The picker opens at the current time unless this time was already set. In that case the
        // stored value is split back, e.g. "2330" gives hour 23 and minute 30.
        String saved = (type == ENTER) ? enterTime_str : leaveTime_str;
        if (!saved.equals("")){
        	initHour = Integer.parseInt(saved)/100;
        	initMin = Integer.parseInt(saved)%100;
        }
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(initHour);
        timePicker.setCurrentMinute(initMin);
	    if (type == ENTER){
	    	builder.setTitle("选取进入时间");
	        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	StringBuffer sb = new StringBuffer();
			    	int hour = timePicker.getCurrentHour();
			    	int min = timePicker.getCurrentMinute();
			    	String hour_str,min_str;
			    	if (hour<10){
			    		hour_str = "0"+hour;
			    	}else{
			    		hour_str = ""+hour;
			    	}
			    	if (min<10){
			    		min_str = "0"+min;
			    	}else{
			    		min_str = ""+min;
			    	}
			    	sb.append(hour_str).append(":").append(min_str);
			    	enterTime_txt.setText(sb);
			    	// Stores the picked time as hour*100+minute, e.g. 7:05 becomes 705, the form
			    	// setUI and the server request use.
			    	enterTime_str = (timePicker.getCurrentHour()*100+timePicker.getCurrentMinute())+"";
			    	dialog.cancel();
			        }
			    });
			    builder.setNegativeButton("取  消",
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                }
			        });
	    }else{
	    	builder.setTitle("选取离开时间");
	        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	StringBuffer sb = new StringBuffer();
			    	int hour = timePicker.getCurrentHour();
			    	int min = timePicker.getCurrentMinute();
			    	String hour_str,min_str;
			    	if (hour<10){
			    		hour_str = "0"+hour;
			    	}else{
			    		hour_str = ""+hour;
			    	}
			    	if (min<10){
			    		min_str = "0"+min;
			    	}else{
			    		min_str = ""+min;
			    	}
			    	sb.append(hour_str).append(":").append(min_str);
			    	leaveTime_txt.setText(sb);
			    	// Same encoding as the enter time, kept in leaveTime_str for the request.
			    	leaveTime_str = (timePicker.getCurrentHour()*100+timePicker.getCurrentMinute())+"";
			    	dialog.cancel();
			        }
			    });
			    builder.setNegativeButton("取  消",
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.cancel();
			                }
			        });
	    }
	    
        Dialog dialog = builder.create();
        dialog.show();
    }
    
    //设置重复日期，按位保存所选的星期
    private void showAgainDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("重复");
	    DialogInterface.OnMultiChoiceClickListener mutiListener =
	      new DialogInterface.OnMultiChoiceClickListener() {
	      @Override
	      public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
	    	  selected[which] = isChecked;
	      }
	    };
		builder.setMultiChoiceItems(R.array.weekday,selected,mutiListener);
		DialogInterface.OnClickListener btnListener =
		      new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialogInterface, int which) {
		    	  String selectedStr="";
		    	  String selectByte = "";
		  			// Each day is prepended, so index 0 ends up as the rightmost, least
		  			// significant bit. For example ticks at 0 and 2 give "0000101", which is 5.
		  			for(int i=0; i<selected.length; i++) {
		  				if(selected[i] == true) {			
		  					selectedStr =selectedStr+" "+getResources().getStringArray(R.array.weekday)[i];
		  					selectByte = "1" + selectByte;
		  				}else{
		  					selectByte = "0" + selectByte;
		  				}
		  			}
		  			againTime_txt.setText(selectedStr);
		  			// With no day ticked the mask is "0000000", which gives "0". That is not
		  			// empty, so the submit check accepts it.
		  			againTime_str = Integer.valueOf(selectByte, 2).toString();
			  	  }
			};
	    builder.setPositiveButton("确定",btnListener);
	    builder.setNegativeButton("取  消",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	        });
		builder.create().show();
	}
    
    //设置安全区等级
    private void showLevelDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("安全区等级");
		builder
	    .setSingleChoiceItems(R.array.safeLevel, 0,
	                  new DialogInterface.OnClickListener(){
	              public void onClick(DialogInterface dialog, int which){
	                    String hoddy = getResources().getStringArray(R.array.safeLevel)[which];
	                    lv_btn.setText(hoddy);
	                    level_str = hoddy;
	                    dialog.cancel();
	                }
	        });
		builder.create().show();
    }
    
    //发送安全区设置
    private void sendSetSafeZone(){
    	progressDialog.setMessage("设置中,请稍后...");
    	progressDialog.show();
    	new Thread(){
            @Override
            public void run() {
                try {
                    HashMap<String,String> map = new HashMap<String,String>();
    				// action carries the screen mode as text, "0" for add and "2" for edit; only
    				// edit sends the original id, add sends an empty one.
    				map.put("action", type+"");
    				if (type == 2)
    					map.put("id", dataBundle.getString("id"));
    				else
    					map.put("id", "");
    				map.put("addr", addar_str);
                    map.put("alias", addarNickName_str);
                    map.put("latitude", lat_str);
                    map.put("longitude", lot_str);
                    map.put("in_ts", enterTime_str);
                    map.put("out_ts", leaveTime_str);
                    map.put("days", againTime_str);
                    map.put("radius", radius_str);
                    map.put("safe_level", "6");					//目前安全区等级是固定的
                    // Reaching the next line means setSafeZone returned without throwing, which is
                    // the only signal of success used here.
                    cssManager.setSafeZone(deviceId, map);
                    addHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                	// The message is stored before sending 0 so that handleMessage can show it in
                	// the toast.
                	error = e.getMessage();
                    addHandler.sendEmptyMessage(0);
                }
            }
    	}.start();
    }
}
