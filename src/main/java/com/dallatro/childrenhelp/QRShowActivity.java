/*
 * Renders the intent's deviceCode as a 300x300 QR code image. Encoding runs on a worker thread
 * that stores the result in qrBitmap and posts what 1 to QrHandler. The handler sets the image and
 * closes the dialog on the UI thread. initHandler must run before initLayout, because initLayout
 * starts the worker that posts to the handler.
 */
package com.dallatro.childrenhelp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRShowActivity extends DefaultActivity {
	
	private String deviceCode = "";
	
	private Bitmap qrBitmap = null;
	
	private ImageView qrShow_img;
	
	private Handler QrHandler;
	
	/**
	 * Size in pixels of both the bit matrix and the bitmap; the pixel array holds their product,
	 * 90000 entries.
	 */
	private int QR_WIDTH = 300, QR_HEIGHT = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tzmh_qrshow_layout);
		getDeviceCode();
		initHandler();
		initTitle();
		initLayout();
	}
	private void initHandler(){
		QrHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					// If encoding threw, qrBitmap is still null and the image view shows nothing.
					initImg();
					progressDialog.dismiss();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	private void initImg(){
		qrShow_img.setImageBitmap(qrBitmap);
	}
	private void getDeviceCode(){
		deviceCode = this.getIntent().getStringExtra("deviceCode");
	}
	private void initTitle(){
		RelativeLayout title_left_btn = (RelativeLayout)this.findViewById(R.id.title_left_btn);
		TextView title_txt = (TextView)this.findViewById(R.id.title_txt);
		Button title_right_btn = (Button)this.findViewById(R.id.title_right_btn);
		title_txt.setText("二维码");
		title_right_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				QRShowActivity.this.finish();
			}
		});
		title_right_btn.setVisibility(View.GONE);
	}
	private void initLayout(){
		qrShow_img = (ImageView)this.findViewById(R.id.qrshow_img);
		progressDialog.setMessage("图片生成中");
		progressDialog.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				qrBitmap = getQrBitmap();
				QrHandler.sendEmptyMessage(1);
			}
		};
		thread.start();
	}
	
	private Bitmap getQrBitmap(){
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			writer.encode(deviceCode, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint makes non-ASCII characters in deviceCode encode as UTF-8 bytes.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer_2 = new QRCodeWriter();
			BitMatrix bitMatrix = writer_2.encode(deviceCode, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Pixels are stored row by row at y * QR_WIDTH + x, so (x=5, y=2) lands at 605.
			int[] readPixes = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black, and -1 (0xffffffff) is opaque white.
						readPixes[y * QR_WIDTH + x] = 0xff000000;
					} else {
						readPixes[y * QR_WIDTH + x] = -1;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-major layout filled above.
			bitmap.setPixels(readPixes, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
