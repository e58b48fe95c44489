/*
 * Shows a phone book, either class or school for a teacher or class for a parent, and lists the
 * contacts grouped by the string GB2Alpha gives for each name, with a letter bar to jump between
 * groups. onCreate reads teacherTag and classId from the intent, builds the views and then
 * requests contacts through the task manager. onUpdate handles the response under what == 11: it
 * fills contactResult and contactResult_old and calls onSucced to rebuild the sections and the
 * adapter. Typing in the search box filters contactResult_old into contactResult and rebuilds the
 * same way. A second tab queries the device call log for outgoing calls to the numbers collected
 * from contacts flagged with phonebook_flag 1.
 */
package com.ralsarex.mobile72.yn.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSmsContact;
import com.ralsarex.mobile72.yn.data.PhoneTimeInfo;
import com.ralsarex.mobile72.yn.data.SmsContact;
import com.ralsarex.mobile72.yn.data.SmsContactGroup;
import com.ralsarex.mobile72.yn.data.adapter.CallCursorAdapter;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.GetContactTask;
import com.ralsarex.mobile72.yn.utils.GB2Alpha;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.quickbar.ContactsAdapter;
import com.ralsarex.mobile72.yn.widget.quickbar.PinnedHeaderListView;
import com.ralsarex.mobile72.yn.widget.quickbar.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewContactsActivity extends SchoolActivity {
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;

	/**
	 * Raw response from the last successful contact request; onUpdate flattens its groups into
	 * contactResult.
	 */
	ListSmsContact contactsGroups;
	ListView listCallLog;

	private PinnedHeaderListView contactResultView;
	private LinearLayout empty_layout;
	private LinearLayout search_layout;
	private EditText search_ed;
	private FrameLayout phone_list_framelayout;
	private FrameLayout phone_history_framelayout;
	/**
	 * Quoted, comma-joined flagged numbers, for example '111','222'. Only its non-emptiness is
	 * checked before the call log query, which takes its numbers from mTelList.
	 */
	private String mTels;
	// 通话记录查询用的号码列表
	private List<String> mTelList = new ArrayList<String>();
	private LinearLayout phone_people_layout;
	private LinearLayout phone_history_layout;
	private ContactsAdapter mContactAdapter;
	private List<String> mSections;
	private Map<String, Integer> mIndexer;
	private List<Integer> mPositions;
	private Map<String, List<SmsContact>> mMap;
	private QuickAlphabeticBar mQuickAlphabeticBar;
	/**
	 * Full, unfiltered contact list. After a successful load it is the same list object as
	 * contactResult, and the search filter always starts from it, so clearing the search restores
	 * every contact.
	 */
	List<SmsContact> contactResult_old = new ArrayList<SmsContact>();
	private TextView phone_people_tv,phone_history_tv;
	private TextView month_time_tv,month_left_time_tv;
	/**
	 * For teachers, 1 selects the class phone book and any other value selects the school phone
	 * book; it is also passed to ContactsAdapter.
	 */
	private int teacherTag = 0;
	/**
	 * Only used for parents; 0 means no class, and then no request is sent.
	 */
	private long classId = 0l;
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_contacts);
		// Both extras default to 0 when the caller does not supply them.
		teacherTag = getIntent().getIntExtra("teacherTag",0);
		classId = getIntent().getLongExtra("classId",0l);
		
		initTopTitle();
		initView();
		initData();
		// The contact response is handled in onUpdate under what == 11.
		getNetContactsData();
	}
	
	
	/**
	 * Requests this account's phone time; onUpdate handles the result under what == 90.
	 */
	private void getPhoneTime() {
		getTaskManager().getPhoneTimeInfo(String.valueOf(getAccount().getUserId()));
	}

	private void initView() {
		
		search_ed = (EditText) findViewById(R.id.search_ed);
		
		search_ed.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("=============="+"onTextChanged"+"============"+s+"===================="); 
				// A non-empty query is matched as a substring of the name or, when a number is
				// present, of the phone number. For example, typing 13 keeps a contact whose
				// number contains 13 anywhere.
				if(!TextUtils.isEmpty(s)) {//搜索内容不为空
					// Filtering always starts from the full list, so each keystroke searches all
					// contacts and not just the previous result.
					contactResult  = contactResult_old;
					String temp = String.valueOf(s);
					List<SmsContact> contactResult_search = new ArrayList<SmsContact>();
					for (int i = 0;i<contactResult.size();i++) {
						if(contactResult.get(i).getName().contains(temp) || (contactResult.get(i).getTelphone() != null && contactResult.get(i).getTelphone().contains(temp))) {//姓名或电话号码的中间部分等于搜索内容
							contactResult_search.add(contactResult.get(i));
						}
					}
					contactResult = contactResult_search;
					// onSucced rebuilds the sections, positions and a new adapter from the
					// filtered list, so the headers and letter index match what is shown.
					onSucced();
					mContactAdapter.notifyDataSetChanged();
				}else {//搜索内容为空
					contactResult = contactResult_old;
					onSucced();
					mContactAdapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		listCallLog = (ListView) findViewById(R.id.CallList);
		
		phone_list_framelayout = (FrameLayout) findViewById(R.id.phone_list_framelayout);
		phone_history_framelayout = (FrameLayout) findViewById(R.id.phone_history_framelayout);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		
		phone_people_tv = (TextView) findViewById(R.id.phone_people_tv);
		phone_history_tv = (TextView) findViewById(R.id.phone_history_tv);
		
		phone_history_framelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		phone_people_layout = (LinearLayout) findViewById(R.id.phone_people_layout);
		phone_history_layout = (LinearLayout) findViewById(R.id.phone_history_layout);
		
		// Switches to the contacts tab by swapping the background and text colours and showing the
		// contact list frame in place of the call history frame.
		phone_people_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone_history_layout.setBackgroundColor(getResources().getColor(R.color.huise));
				phone_people_layout.setBackgroundColor(getResources().getColor(R.color.contacts_bg));
				phone_history_tv.setTextColor(getResources().getColor(R.color.black));
				phone_people_tv.setTextColor(getResources().getColor(R.color.white));
				if(phone_history_framelayout.getVisibility() == View.VISIBLE){
					phone_history_framelayout.setVisibility(View.GONE);
					phone_list_framelayout.setVisibility(View.VISIBLE);
				}
			}
		});
		phone_history_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone_people_layout.setBackgroundColor(getResources().getColor(R.color.huise));
				phone_history_layout.setBackgroundColor(getResources().getColor(R.color.contacts_bg));
				phone_history_tv.setTextColor(getResources().getColor(R.color.white));
				phone_people_tv.setTextColor(getResources().getColor(R.color.black));
				if(phone_list_framelayout.getVisibility() == View.VISIBLE){
					phone_list_framelayout.setVisibility(View.GONE);
					phone_history_framelayout.setVisibility(View.VISIBLE);
				}
				// mTels is non-empty only when at least one contact was flagged, so mTelList has
				// at least one entry and the IN clause is never empty.
				if(mTels != null && mTels.length()>0){
					// 号码作为查询参数传入，不直接拼进查询条件
					StringBuilder placeholders = new StringBuilder();
					String[] selectionArgs = new String[mTelList.size() + 1];
					selectionArgs[0] = "2";
					for (int i = 0; i < mTelList.size(); i++) {
						placeholders.append(i == 0 ? "?" : ",?");
						selectionArgs[i + 1] = mTelList.get(i);
					}
					Cursor managedCursor = getContentResolver().query( 
			                CallLog.Calls.CONTENT_URI,null,
			                "type=? AND number IN ("+placeholders+")",selectionArgs, "date DESC");
					// Ties the cursor to the activity lifecycle. A new cursor and a new adapter
					// are created on every tap of this tab.
					startManagingCursor(managedCursor);
					CallCursorAdapter adapter = new CallCursorAdapter(NewContactsActivity.this, R.layout.callinfo, managedCursor, new String[]{"number","name","date","duration"}, new int[]{R.id.TextNumber,R.id.TextName,R.id.TextData,R.id.TextDuration});
					listCallLog.setAdapter(adapter);
				}
			}
		});
		
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		
	}
	
	/**
	 * Teachers always get a request: the first argument is 2 for teacherTag 1 and 1 otherwise.
	 * Parents get one only with a non-zero classId, and their request also carries their user id.
	 * Without a network, or with neither role, no request is sent and no wait dialog is shown.
	 */
	private void getNetContactsData() {
		if (isNetworkAvailable()) {
			if(isTeacher()){
				showDialog(WaitDialog.class);
				if(1 == teacherTag){
					System.out.println("================//老师下面的-班级电话本=========================="); 
					getTaskManager().getSmsContact(2, 0, 0L,"");
				}else {
					System.out.println("================//老师下面的-校园电话本=========================="); 
					getTaskManager().getSmsContact(1, 0, 0L,"");
				}
				
			}else if(isParent()){
				if (0 != classId) {
					showDialog(WaitDialog.class);
					getTaskManager().getSmsContact(2, 2, classId,String.valueOf(getAccount().getUserId()));
				}
			}
		}
	}

	private void initData() {
		contactResultView = (PinnedHeaderListView) findViewById(R.id.contacts_list);
		contactResultView.setHeaderDividersEnabled(false);
		contactResultView.setIsNeedTopFlag(false);
		mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.contacts_bladeview);
		// Jumps to the first row of the tapped letter's section. A letter with no contacts has no
		// entry in mIndexer and is ignored.
		mQuickAlphabeticBar.setOnItemClickListener(new QuickAlphabeticBar.OnLetterClickListener() {
			@Override
			public void onItemClick(String PY) {
				if (mIndexer.get(PY) != null) {
					contactResultView.setSelection((Integer) mIndexer.get(PY));
				}
			}
		});
	}

	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_button));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		if(isTeacher()){
			if(1 == teacherTag){
				title_tv.setText("班级电话本");
			}else{
				title_tv.setText("校园电话本");
			}
		}else if(isParent()){
			title_tv.setText("班级电话本");
		}

		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		set_iv.setVisibility(View.GONE);
	}

	private boolean preparecontactList() {

		// Toggles between the empty view and the list plus letter bar. On an empty list the
		// sectioning below still runs and leaves every collection empty.
		if (contactResult.size() == 0) {
			empty_layout.setVisibility(View.VISIBLE);
			contactResultView.setVisibility(View.GONE);
			mQuickAlphabeticBar.setVisibility(View.GONE);
		} else {
			empty_layout.setVisibility(View.GONE);
			contactResultView.setVisibility(View.VISIBLE);
			mQuickAlphabeticBar.setVisibility(View.VISIBLE);
		}
		// 开始进行联系人排序
		long st = System.currentTimeMillis();
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<SmsContact>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		String firstName;
		// Groups contacts by the string GB2Alpha returns for each name; within each group,
		// contacts keep the order they arrived in.
		for (SmsContact tmp : contactResult) {
			GB2Alpha gb = new GB2Alpha();
			firstName = gb.String2Alpha(tmp.getName());
			if (mSections.contains(firstName)) {
				mMap.get(firstName).add(tmp);
			} else {
				mSections.add(firstName);
				List<SmsContact> list = new ArrayList<SmsContact>();
				list.add(tmp);
				mMap.put(firstName, list);
			}
		}
		Collections.sort(mSections);
		int position = 0;
		// Turns group sizes into starting rows. With sections A, B and D holding 3, 2 and 1
		// contacts, mIndexer becomes A=0, B=3, D=5 and mPositions becomes [0, 3, 5].
		for (int i = 0; i < mSections.size(); i++) {
			mIndexer.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置
			mPositions.add(position);// 首字母在listview中位置，存入list中
			position += mMap.get(mSections.get(i)).size();// 根据每个首字母对应的联系人个数进行累加，来获得下一个首字母在listview中的位置
		}
		Log.i("处理联系人排序", "preparecontactList耗时：" + (System.currentTimeMillis() - st) + "ms");
		// Always true, and onSucced ignores the result.
		return true;
	}

	private List<SmsContact> contactResult = new ArrayList<SmsContact>();

	@Override
	public void onUpdate(int what, BaseData result, boolean successed) {
		// 11 is the contact list response, 90 is phone time and 12 is the invitation result; only
		// 11 and 90 close the wait dialog.
		if (what == 11) {
			dismissDialog(WaitDialog.class);
			if (successed) {
				mTels="";
				mTelList.clear();
				contactsGroups = (ListSmsContact) result;
				contactResult.clear();
				List<SmsContactGroup> group = contactsGroups.getSmsContact();
				// Flattens every group into one list with no de-duplication, so a contact listed
				// in several groups appears once per group.
				for (int j = 0; group.size() > j; j++) {
					for (int k = 0; group.get(j).getContact().size() > k; k++) {
						contactResult.add(group.get(j).getContact().get(k));
						// Only contacts that have a number and phonebook_flag 1 feed the call
						// history query.
						if(group.get(j).getContact().get(k).getTelphone()!=null&&group.get(j).getContact().get(k).getPhonebook_flag() == 1){
							mTels+="'"+group.get(j).getContact().get(k).getTelphone()+"',";
							mTelList.add(group.get(j).getContact().get(k).getTelphone());
						}
					}
				}
				if(mTels.length()>0){
					// Drops the trailing comma, so '111','222', becomes '111','222'.
					mTels = mTels.substring(0,mTels.length()-1);
				}
				// Shares the list object with contactResult, so the search filter starts from the
				// full load.
				contactResult_old = contactResult;
				onSucced();
				return;
			}else {
				L.e(this, "send sms fail");
				onRequestFail(result);
			}
		}else if(90 == what){
			dismissDialog(WaitDialog.class);
			if(successed){
				onGetPhoneTimeSuccess((PhoneTimeInfo)result);
			}else {
				L.e(this, "send sms fail");
				onRequestFail(result);
			}
		}else if (12 == what) {
			if (successed) {
				onGetVCodeSucced(result);
			} else {
				onGetVCodeFail(result);
			}
		}

	}

	private void onGetVCodeSucced(BaseData data) {
		UIUtilities.showToast(this, "已成功邀请");
	}
	
	private void onGetVCodeFail(BaseData data) {
		onRequestFail(data);
	}
	
	private void onGetPhoneTimeSuccess(PhoneTimeInfo data){
		// Switches to the call history tab the same way a tap on that tab does, then shows used
		// and remaining time in minutes, or a no-record text when a value is empty.
		phone_people_layout.setBackgroundColor(getResources().getColor(R.color.huise));
		phone_history_layout.setBackgroundColor(getResources().getColor(R.color.contacts_bg));
		phone_history_tv.setTextColor(getResources().getColor(R.color.white));
		phone_people_tv.setTextColor(getResources().getColor(R.color.black));
		if(phone_list_framelayout.getVisibility() == View.VISIBLE){
			phone_list_framelayout.setVisibility(View.GONE);
			phone_history_framelayout.setVisibility(View.VISIBLE);
		}
		month_time_tv.setText(TextUtils.isEmpty(data.getUsedtime())?"无记录":data.getUsedtime()+"分钟");
		month_left_time_tv.setText(TextUtils.isEmpty(data.getLefttime())?"无记录":data.getLefttime()+"分钟");
		
	}

	/**
	 * Runs after every load and on every search keystroke. Each call rebuilds the sections and
	 * creates a new adapter, which also serves as the scroll listener.
	 */
	private void onSucced() {
		preparecontactList();
		mContactAdapter = new ContactsAdapter(this, contactResult, mMap, mSections, mPositions, mQuickAlphabeticBar,teacherTag);

		contactResultView.setAdapter(mContactAdapter);

		// 设置OnScrollListener
		// 方便在滚动时根据首字母定位
		contactResultView.setOnScrollListener(mContactAdapter);
		contactResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
	}

	/**
	 * Progress dialog shown while contacts or phone time load. Cancelling it stops every running
	 * task of the task manager, not only the contact request.
	 */
	public static class WaitDialog extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.wait_str);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending contact request so it does not keep running after the screen is
		// destroyed.
		getTaskManager().stopTask(GetContactTask.class);
	}

}
