/*
 * Builds the safety tab: a title bar with a button that opens the main activity's slide menu, a
 * one-image sliding banner, and two entries. The attendance-record entry is hidden from teachers
 * and also refuses them when tapped. The device-management entry starts DeviceManageActivity with
 * a phone number, a sign and a code as extras.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.NewCardRecordActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.app.BaseFragment;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.dallatro.childrenhelp.DeviceManageActivity;

/**
 * 安全页面。
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Fragment_Main_Safe extends BaseFragment {
	
	private ImageView address_iv;
	private ImageView back_iv,set_iv;
	private TextView title_tv;
	private LinearLayout cardRecordLayout;	//考勤记录布局
	private LinearLayout layout_address;
	public LayoutInflater mInflater;
	AbSlidingPlayView mSlidingPlayView = null;
	/**
	 * 创建一个当前Fragment的实例
	 */
	public static Fragment_Main_Safe create(int titleRes) {
		// The arguments bundle is empty; it is set so that getArguments does not return null.
		Fragment_Main_Safe f = new Fragment_Main_Safe();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	ProgressBar pb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_safe, container, false);
		initTopTitle(view);
		
		mSlidingPlayView =(AbSlidingPlayView)view.findViewById(R.id.mAbSlidingPlayView);  
		
		mInflater = getLayoutInflater();
		// 加载布局
		View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
		mPlayImage.setBackgroundResource(R.drawable.safe_img);
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);  
		mSlidingPlayView.addView(mPlayView);  
		mSlidingPlayView.startPlay();
		
		cardRecordLayout = (LinearLayout) view.findViewById(R.id.layout_card_record);
		// Teachers never see this entry; the click handler checks again and shows a toast instead
		// of opening the record screen.
		if (isTeacher()) {
			cardRecordLayout.setVisibility(View.GONE);
		}
		cardRecordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isTeacher()){
					UIUtilities.showToast(getActivity(), "教师不支持该功能！");
					return;
				}
				startActivity(new Intent(getActivity(), NewCardRecordActivity.class));
			}
		});
		layout_address = (LinearLayout) view.findViewById(R.id.layout_address);
		layout_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For teachers the number is the account's tel, which must not be empty or the
				// click ends with a toast. Other users send their account name as the number. The
				// sign "LC" and code "0" are the same for everyone.
				String strTelNum = "";
				String strSign = "LC";
				String strEc_Code = "0";
				if (isTeacher()) {
					strTelNum = getAccountManager().getAccount().getTel();
					if (strTelNum == null || strTelNum.equals("")) {
						UIUtilities
								.showToast(getActivity(), R.string.safe_no_tel);
						return;
					}
				} else {
					strTelNum = getAccount().getAccountName();
				}
				Intent intent = new Intent(getActivity(),DeviceManageActivity.class);
				intent.putExtra("telNum",strTelNum);
				intent.putExtra("sign",strSign);
				intent.putExtra("ec_code",strEc_Code);
				startActivity(intent);
			}
		});
		
		return view;
	}
	
	private void initTopTitle(View view){
		back_iv = (ImageView) view.findViewById(R.id.back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the slide menu only if it is not already showing; posting through a
				// Handler runs showMenu after the current click has finished.
				if(!NewMainActivity.slideMenu.isMenuShowing()){
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							NewMainActivity.slideMenu.showMenu(true);
						}
					});
				}
			}
		});
		set_iv = (ImageView) view.findViewById(R.id.set);
		title_tv = (TextView) view.findViewById(R.id.title);
		
		
		// The title text is set in code, and the settings icon is hidden on this page.
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("安全");
		set_iv.setVisibility(View.GONE);
	}
}
