/*
 * Loads images as Drawables, either from a local file path or from a URL that is saved to external
 * storage. Loaded images go into a process-wide memory cache of soft references keyed by path or
 * URL. Each public load returns a cached image at once when its soft reference is still live.
 * Otherwise it returns null, decodes on a new thread and hands the result to the ImageCallback
 * through a Handler on the calling thread. Network images are downloaded once into a per-user
 * folder under FileDirProvider.icon, and later misses decode them from that file.
 */
package com.ralsarex.mobile72.yn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    // SoftReference是软引用，是为了更好的为了系统回收变量
	private static AsyncImageLoader instance = new AsyncImageLoader();
	private AsyncImageLoader() {}
	public static AsyncImageLoader getInstance() {
		return instance;
	}
    /**
     * Shared by both load paths; synchronized because worker threads write to it while callers
     * read.
     */
    private Map<String, SoftReference<Drawable>> mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    
    public Drawable loadLocalDrawable(final String imageUrl, final ImageCallback imageCallback) {
    	// A key whose reference was cleared, or which holds null after a failed decode, falls
    	// through to a reload.
    	if (mimageCache.containsKey(imageUrl))
        {
        	//从缓存中获取
        	SoftReference<Drawable> softReference = mimageCache.get(imageUrl);
        	Drawable image = softReference.get();
        	if (image != null) {
        		return softReference.get();
        	}
        }
    	//缓存中没有图像，则从本地读取，并将取出的图像放入缓存中
    	final Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			imageCallback.imageLoaded((Drawable)msg.obj, imageUrl);
    		}
    	};
    	new Thread() {
    	    @Override
    	    public void run() {
    	        //从本地读取图像
    	    	if (imageUrl != null) {
        	    	Drawable image = loadImageFromLocal(imageUrl);
        	    	//将取出的图像放入缓存中
        	    	mimageCache.put(imageUrl, new SoftReference<Drawable>(image)); 
        	    	//将消息发送到消息对列
        	    	Message msg = new Message();
        	    	msg.obj = image;
        	    	handler.sendMessage(msg);
    	    	}
    	    }
    	}.start();
        return null;
    }
    /**
     * Same flow as loadLocalDrawable, but a miss fetches through loadImageFromUrl, with userid
     * choosing the file folder.
     */
    public Drawable loadDrawable(final String userid,final String imageUrl, final ImageCallback imageCallback) {
    	if (mimageCache.containsKey(imageUrl))
        {
        	//从缓存中获取
        	SoftReference<Drawable> softReference = mimageCache.get(imageUrl);
        	Drawable image = softReference.get();
        	if (image != null) {
        		return softReference.get();
        	}
        }
    	//缓存中没有图像，则从网络上取出数据，并将取出的图像放入缓存中
    	final Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			imageCallback.imageLoaded((Drawable)msg.obj, imageUrl);
    		}
    	};
    	new Thread() {
    	    @Override
    	    public void run() {
    	        //从网络上取出数据
    	    	if (imageUrl != null) {
        	    	Drawable image = loadImageFromUrl(userid,imageUrl);
        	    	//将取出的图像放入缓存中
        	    	mimageCache.put(imageUrl, new SoftReference<Drawable>(image)); 
        	    	//将消息发送到消息对列
        	    	Message msg = new Message();
        	    	msg.obj = image;
        	    	handler.sendMessage(msg);
    	    	}
    	    }
    	}.start();
        return null;
    }
    
    
    protected Drawable loadImageFromUrl(String userid,String url) {
    	Drawable drawable = null;
    	try
		{
						
			// The file name is the text after the last '/', with every '?' turned into '_'; for
			// example 'a/b.jpg?v=2' becomes 'b.jpg_v=2'.
			String imgName = url.substring(url.lastIndexOf("/") + 1, url.length());
			imgName = imgName.replaceAll("[?]", "_");
			File f = new File(FileDirProvider.icon+"/"+userid,imgName);
			if (!f.exists())
			{
				// 文件不存在则下载并保存文件
	 			URL urlObj = new URL(url);
	 			HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
				InputStream in = null;
				OutputStream out = null;
				File tmpFile = null;
				try
				{
					in = urlConnection.getInputStream();
					if (!f.exists() && in != null)
					{
						// Written to a temporary file in the same directory, then renamed to f.
						if (!f.getParentFile().exists())
						{
							f.getParentFile().mkdirs();
						}
						// Writing to a temporary file and then renaming means f appears only after
						// the download has been fully copied.
						tmpFile = File.createTempFile("img", ".tmp", f.getParentFile());
						out = new FileOutputStream(tmpFile);
						byte[] buf = new byte[1024];
						for (int i = 0; (i = in.read(buf)) > 0;)
						{
							out.write(buf, 0, i);
						}
						out.close();
						out = null;
						tmpFile.renameTo(f);
					}
				}
				finally
				{
					CacheUtil.closeQuietly(out);
					CacheUtil.closeQuietly(in);
					// Removes the temporary file if the rename did not happen, for example after a
					// failed read or write.
					if (tmpFile != null && tmpFile.exists())
					{
						tmpFile.delete();
					}
				}
				// If no file exists after the download attempt, the caller gets null.
				if (!f.exists())
				{
					return null;
				}
			}
			// 已经存在直接加载
			SoftReference<Bitmap> bitmap;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			InputStream fIn = new FileInputStream(f);
			bitmap = new SoftReference<Bitmap>(
				BitmapFactory.decodeStream(fIn, null, opts));
		

			if (fIn != null)
			{
				fIn.close();
			}
			// An undecodable file is deleted so the next request downloads it again.
			if (bitmap.get() == null && f.exists())
			{
				f.delete();
				return null;				
			}
			drawable = new BitmapDrawable(bitmap.get());
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch (Exception e)
		{
			// Any other failure, including network and IO errors, is reported as a null result.
			return null;
		}
		return drawable;
		
    }
    public interface FileDirProvider {
		/**
		 * Base folder on external storage; icon holds the downloaded images in one subfolder per
		 * user id.
		 */
		String root = Environment.getExternalStorageDirectory() + "/xxt_yn/";
		String icon = root  + "/.icon";
	}
    protected Drawable loadImageFromLocal(String path) {
    	Drawable drawable = null;
         // '?' is replaced the same way as in downloaded file names.
         String s = path.replaceAll("[?]", "_");
         try
 		{
        	
        SoftReference<Bitmap>	 bitmap;
			 BitmapFactory.Options opts = new BitmapFactory.Options();
			 // Decodes a subsampled bitmap to save memory, so local images come back at reduced
			 // resolution.
			 opts.inSampleSize=6;
				File f = new File(s);		
				InputStream fIn = new FileInputStream(f);
				bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fIn, null, opts));
				if (fIn != null)
				{
					fIn.close();
				}
				// A file that exists but cannot be decoded is deleted from disk.
				if (bitmap.get() == null && f.exists())
				{
					f.delete();
					return null;				
				}
			
				drawable = new BitmapDrawable(bitmap.get());
 		}
 		catch (FileNotFoundException e)
 		{
 			e.printStackTrace();
 			return null;
 		}
 		catch (Exception e)
 		{
 			e.printStackTrace();
 			return null;
 		}
		return drawable;
		
    }
    
    /**
     * Receives the decoded Drawable, possibly null, with the URL or path it was requested under.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
