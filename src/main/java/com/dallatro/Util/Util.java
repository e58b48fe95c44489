package com.dallatro.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
	public static final String version="1.0.2";
	public static final int ADDSAFEZONE=0;
	public static final int UPDATESAFEZONE=2;

	/*
	 * 制作圆角图片
	 * */
	public static Bitmap createCircleImage(Context context,int imgID){
		Bitmap bm=BitmapFactory.decodeResource(context.getResources(), imgID);
		Paint paint=new Paint();
        paint.setAntiAlias(true);
        Bitmap target=Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(target);
        Rect rect=new Rect(0, 0, bm.getWidth(), bm.getHeight());
        RectF rectF=new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, 20, 20, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);
        return target;
	}
	
	public static Bitmap CircleImage(Context context,int imgID){
		Bitmap bm=BitmapFactory.decodeResource(context.getResources(), imgID);
		int min=bm.getWidth();
		Paint paint=new Paint();
        paint.setAntiAlias(true);
        Bitmap target=Bitmap.createBitmap(min, min,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(target);
        canvas.drawCircle(min/2, min/2, min/2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, 0, 0, paint);
        return target;
	}
	
	/*
	 * 获取现在的时间
	 * */
	@SuppressLint("SimpleDateFormat")
	public static String getNowTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    String nowTime=df.format(new Date());
		return nowTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getNowData(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	    String nowTime=df.format(new Date());
		return nowTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getSaveNowTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String nowTime=df.format(new Date());
		return nowTime;
	}
	
   /*
    * 获取n小时前的时间
    * */
	@SuppressLint("SimpleDateFormat")
	public static String getAfterTime(int i){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)-i);
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String sTime=df.format(calendar.getTime());
		return sTime;
	}
	/*
	 * 时间戳转化成时间
	 * */
	@SuppressLint("SimpleDateFormat")
	public static String changeTime(String data){
		long time=Long.parseLong(data)*1000;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date(time);
		return sdf.format(date);
 	}
	/*
	 * 写文件到本地
	 * */
	public static byte[] writeFile(Context context,String fileName,String info){
		byte[] bytes = null;
		try{
			FileOutputStream fout=context.openFileOutput(fileName, Context.MODE_PRIVATE); 
			try{
				bytes=info.getBytes();
				fout.write(bytes);
			}finally{
				fout.close();
			}
		}catch(Exception e){
			
		}
		return bytes;
	}
	
	
	/*
	 * 读取本地文件
	 * */
	public static String readFile(Context context,String fileName){
		String fileContent="";
		try{
			FileInputStream fin=context.openFileInput(fileName);
			try{
				int length=fin.available();
				byte [] bytes=new byte[length];
				fin.read(bytes); 
				fileContent= new String(bytes);
			}finally{
				fin.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return fileContent;
	}
	
	/*
	 * 获取消息类型标题
	 * */
	public static String getTitleType(String cmd){
		String type="";
		if(cmd.equals("auto_loc")){
			type="自动定位";
		}
		if(cmd.equals("normal_loc")){
			type="实时定位";
		}
		if(cmd.equals("urgent_loc")){
			type="紧急定位";
		}
		if(cmd.equals("record_loc")){
			type="录音前定位";
		}
		if(cmd.equals("record")){
			type="远程监听";
		}
		if(cmd.equals("hello_record")){
			type="互动录音";
		}
		if(cmd.equals("sos_record")){
			type="SOS紧急录音";
		}
		if(cmd.equals("unk_zone_stay")){
			type="陌生地点停留";
		}
		if(cmd.equals("arrive")){
			type="到达安全区";
		}
		if(cmd.equals("leave")){
			type="离开安全区";
		}
		if(cmd.equals("leave")){
			type="离开安全区";
		}
		if(cmd.equals("unk_zone_move")){
			type="陌生区域移动";
		}
		if(cmd.equals("low_bat")){
			type="低电量";
		}
		return type;
	}
	
	/*
	 * 获取消息类型
	 * */
	public static int getMsgTtpe(String cmd){
		int i = 0;
		if(!cmd.equals("auto_loc")){
			if(cmd.equals("normal_loc")){
				i=3;
			}else if(cmd.equals("urgent_loc") || cmd.equals("record_loc")){
				i=0;
			}else{
				i=cmd.equals("record")?1:cmd.equals("hello_record")?1:cmd.equals("sos_record")?1:3;
			}
		}	
		return i;
	}
	
	 
	 public static String getAudioDirPath()
	    {
	        File sdcardDir = Environment.getExternalStorageDirectory();
	        String path = sdcardDir.getPath() + "/tzmhaudio";
	        File path1 = new File(path);
	        if (!path1.exists()) {
	            path1.mkdirs();
	        }
	        return path1.getPath();
	    }
}
