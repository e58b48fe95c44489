/*
 * Displays one SMS box for one month. On creation it loads cached messages from the DataSource and
 * starts a network request through the task manager. Results come back through onUpdate;
 * successful pages are written to the DataSource by SaveTask, and LoadTask then reloads them into
 * mAdapter. Search mode replaces the pull list with a second list that is filled from network
 * query results. Opening an item, or choosing the menu option, writes read markers through
 * replaceSMSNotice, and a full first page also starts a background update of the stored SMS
 * counts.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSmsResult;
import com.ralsarex.mobile72.yn.data.LocalSmsMeta;
import com.ralsarex.mobile72.yn.data.Sms;
import com.ralsarex.mobile72.yn.data.SmsCount;
import com.ralsarex.mobile72.yn.data.adapter.SmsListAdapter;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.task.network.GetSmsTask;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.ralsarex.mobile72.yn.widget.MonthPickerDialog;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

public class ReceivedSmsBoxActivity extends SchoolActivity {
	private static final String EXTRAS_SMS_TYPE = "extras_sms_type";
	//界面显示的信息类型
	private static final String EXTRAS_SMS_BOX = "extras_sms_box";
	//短信请求类型：1 办公短信，2 通知，7 平安短信
	private static final String EXTRAS_SMS_REQUEST_TYPE = "extras_sms_request_type";
	
	/**
	 * Sentinel that the two-argument getIntent stores as the type; it still reaches the DataSource
	 * queries and inserts as mSmsType.
	 */
	private static final int NO_TYPE = -1;
	
	private int mSmsType;
	private int mSmsBox;
	private int mSmsRequestType;
	
	private View mProgressBar;
	private TextView mEmpty;
	private TextView mMonthView;
	private PullToRefreshListView mList;
	private View mSearchView;
	private ListView mSearchList;
	private View mMonthLayout;
	private View mSearchEmpty;
	private View mSearchLayout;
	private EditText mSearchEdit;
	private ImageView back_iv, set_iv, mSearch_icon;
	private TextView title_tv;
	
	private SmsListAdapter mAdapter, mQueryAdapter;
	private View mPullView;
	private MonthPickerDialog mDialog;
	
	/**
	 * mMonth is the request-format month used by every sync, more, query, local load and save; it
	 * starts at the current month in init and changes only through the month picker.
	 */
	private String mMonth, mQueryKey;
	private ListSmsResult mResult;
	private FirstLoadTask mFirstLoadTask;
	//判断是否在设置在右上角的Menu里面显示设置已读选项
	private boolean show_Sms_Readed_Menu = false;

	/**
	 * Uses request type 2, which initTopTitle shows as the "通知" title.
	 */
	public static Intent getIntent(Context from, int smsBox) {
		Intent intent = new Intent(from, ReceivedSmsBoxActivity.class);
		intent.putExtra(EXTRAS_SMS_TYPE, NO_TYPE);
		intent.putExtra(EXTRAS_SMS_BOX, smsBox);
		//Default request type: notice.
		intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, 2);
		return intent;
	}
	
	public static Intent getIntent(Context from, int smsType, int smsBox, int smsRequestType) {
		Intent intent = new Intent(from, ReceivedSmsBoxActivity.class);
		intent.putExtra(EXTRAS_SMS_TYPE, smsType);
		intent.putExtra(EXTRAS_SMS_BOX, smsBox);
		intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, smsRequestType);
		return intent;
	}

	/**
	 * init must run before firstLoad and syncFromNetwork because both use mAdapter, mList,
	 * mProgressBar and mMonth; the network sync starts right away, alongside the local load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_box);
		
		initTopTitle();
		init();
		handleIntent();
		firstLoad();
		syncFromNetwork();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the task manager to stop GetSmsTask work once the screen is gone.
		getTaskManager().stopTask(GetSmsTask.class);
	}
	
	/**
	 * In search mode, Back returns to the normal list and consumes the key instead of closing the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ignored = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearchMode()) {
				switchToNormalMode();
				ignored = true;
			} else {
				ignored = super.onKeyDown(keyCode, event);
			}
		} else {
			ignored = super.onKeyDown(keyCode, event);
		}
		
		return ignored;
	}
	
	private View.OnClickListener mOnClickMonth = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDialog.show();
		}
	};
	
	private View.OnClickListener mOnClickSearch = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchToSearchMode();
		}
	};
	
	/**
	 * Shared by the month list and the search list, so every item in both adapters must be a
	 * LocalSmsMeta. The read key is "<accountName>_<id>", e.g. account "abc" and id 42 give
	 * "abc_42". The database write runs on the UI thread, and only mAdapter is refreshed, even for
	 * clicks in the search list.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				//设置已读
				DataSource db = getDataSource(); 
				LocalSmsMeta sms = (LocalSmsMeta) parent.getAdapter().getItem(position);
				ContentValues cv = new ContentValues();
				cv.put("smsid", getAccount().getAccountName() + "" + "_" + Long.toString(sms.getId()));
				db.replaceSMSNotice(cv);
				
				mAdapter.notifyDataSetChanged();
				
			startActivity(SmsDetailActivity.getIntent(ReceivedSmsBoxActivity.this, sms, mSmsBox));
		};
	};
	
	/**
	 * Reads the same extras as handleIntent. The title is set only for request types 2, 1 and 7;
	 * any other value leaves the title text from the layout.
	 */
	private void initTopTitle() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			L.e(this, "intent extras is null");
			finish();
		} else {			
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
			mSmsRequestType = extras.getInt(EXTRAS_SMS_REQUEST_TYPE);
			back_iv = (ImageView) findViewById(R.id.back);
			set_iv = (ImageView) findViewById(R.id.set);
			title_tv = (TextView) findViewById(R.id.title);
			title_tv.setVisibility(View.VISIBLE);
			if(mSmsRequestType == 2) {
				title_tv.setText("通知");
			} else if(mSmsRequestType == 1){
				title_tv.setText("办公短信");
			} else if(mSmsRequestType == 7){
				title_tv.setText("平安短信");
			}
			back_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			set_iv.setVisibility(View.GONE);
			
		}
	}
	
	private void init() {
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());
		
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mList.setOnItemClickListener(mOnItemClick);
		// Pulling down reloads the first page of the month; pulling up asks for the page after the
		// last id held in mAdapter.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				syncFromNetwork();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				syncMoreFromNetwork();
			}
		});
		mAdapter = new SmsListAdapter(this);
		mList.setAdapter(mAdapter);
		
		mProgressBar = findViewById(R.id.progress_container);
		
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("无消息");
		
		mMonthView = (TextView) findViewById(R.id.sms_month);
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(Calendar.getInstance()));
		mMonthView.setOnClickListener(mOnClickMonth);
		
		mSearchView = findViewById(R.id.sms_search);
		mSearchView.setOnClickListener(mOnClickSearch);
		
		mDialog = new MonthPickerDialog(this, true);
		// Acts only when the formatted month differs, so picking the current month again starts no
		// reload.
		mDialog.setDateWatcher(new MonthPickerDialog.DateWatcher() {

			@Override
			public void onDateChanged(Calendar calendar) {
				String month = DateUtils.getSmsMonthRequestFormat(calendar);;
				if (!month.equals(mMonth)) {
					mMonth = month;
					onMonthChanged(calendar);
				}
			}
		});
		
		mSearch_icon = (ImageView) findViewById(R.id.search_icon);
		mSearch_icon.setOnClickListener(mOnClickSearchIcon);
		mSearchEdit = (EditText) findViewById(R.id.sms_search_key);
		// The search action needs a non-empty key; with empty text it returns false, so the editor
		// handles the action itself.
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ignored = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mQueryKey = mSearchEdit.getEditableText().toString();
					if (!TextUtils.isEmpty(mQueryKey)) {
						
						queryFromNetwork();
						hideKeyboard(mSearchEdit.getWindowToken());
						
						ignored = true;
					}
				}
				return ignored;
			}
		});
		
		mSearchLayout = findViewById(R.id.sms_search_list_layout);
		
		mSearchEmpty = findViewById(R.id.sms_search_empty);
		
		mSearchList = (ListView) findViewById(R.id.sms_search_list);
		mSearchList.setOnItemClickListener(mOnItemClick);
		mQueryAdapter = new SmsListAdapter(this);
		mSearchList.setAdapter(mQueryAdapter);
		
		mPullView = findViewById(R.id.base_pull_load_list_layout);
		mMonthLayout = findViewById(R.id.sms_month_layout);
	}
	
	/**
	 * Search mode is defined by the visibility of mSearchEdit, which only switchToSearchMode and
	 * switchToNormalMode change.
	 */
	private boolean isSearchMode() {
		return mSearchEdit.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Leaves mQueryAdapter untouched, so results from an earlier search stay in the list.
	 */
	private void switchToSearchMode() {
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchEdit.setVisibility(View.VISIBLE);
		mSearchList.setVisibility(View.VISIBLE);
		mSearchEmpty.setVisibility(View.GONE);
		mPullView.setVisibility(View.GONE);
		mSearchView.setVisibility(View.GONE);
		mMonthLayout.setVisibility(View.GONE);
		mSearch_icon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears the typed key. For boxes 6 and 3 the month row is left hidden, so those boxes show no
	 * month selector after a search.
	 */
	private void switchToNormalMode() {
		mSearchLayout.setVisibility(View.GONE);
		mSearchEdit.setVisibility(View.GONE);
		mSearchEdit.setText("");
		mPullView.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.VISIBLE);
		mSearch_icon.setVisibility(View.GONE);
		if (mSmsBox != 6 && mSmsBox != 3) {
			mMonthLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The date watcher has already stored the new mMonth, so the local reload and the sync both
	 * use it.
	 */
	private void onMonthChanged(Calendar c) {
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(c));
		loadLocalSms();
		syncFromNetwork();
	}
	
	/**
	 * The mark-read menu entry is enabled for every box except 2 and 5.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras == null) {
			L.e(this, "intent extras is null");
			finish();
		} else {			
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
			mSmsRequestType = extras.getInt(EXTRAS_SMS_REQUEST_TYPE);
			if (mSmsBox != 2 && mSmsBox != 5){
				show_Sms_Readed_Menu = true;
			} else { 
				show_Sms_Readed_Menu = false;
			}
		}
	}
	
	/**
	 * Cancels an unfinished earlier load so that only the newest task updates the list.
	 */
	private void firstLoad() {
		if (mFirstLoadTask != null && mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mFirstLoadTask.cancel(true);
		}
		mFirstLoadTask = new FirstLoadTask();
		mFirstLoadTask.execute();
	}
	
	/**
	 * shouldSync always returns true, so the result depends only on network availability. When the
	 * cache turned out empty, another first-page request starts on top of the one from onCreate.
	 */
	private boolean isShouldSync() {
		boolean should = false;
		if (shouldSync() && isNetworkAvailable()) {
			//进入activity 自动刷新
			mList.setRefreshing();
			
			//没有数据  从网络同步
			if (mAdapter.isEmpty()) {
				syncFromNetwork();
			}
			should = true;
		}
		return should;
	}
	
	private boolean shouldSync() {
		return true;
	}
	
	/**
	 * Boxes 1 and 2 also pass mSmsRequestType; box values outside 1 to 7 send no request.
	 */
	private void syncFromNetwork() {
		L.d(this, "syncFromNetwork");
		
		showProgressIfNeed();
		switch (mSmsBox) {
		case 1:
			getTaskManager().getHSInbox(mSmsRequestType, mMonth);
			break;
		case 2:
			getTaskManager().getHSOutbox(mSmsRequestType, mMonth);
			break;
		case 3:			
			getTaskManager().getHSFavbox(mMonth);
			break;
		case 4:
			getTaskManager().getJSInbox(mMonth);
			break;
		case 5:
			getTaskManager().getJSOutbox(mMonth);
			break;
		case 6:
			getTaskManager().getJSFavbox(mMonth);
			break;
		case 7:
			//获取平安短信
			getTaskManager().getPAInbox(mMonth);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the spinner alone only while mAdapter is empty, so a refresh over cached messages
	 * keeps them visible; onSyncEnd undoes this.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}
	
	private void onSyncEnd() {
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
		mList.onRefreshComplete();
		
		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * getMinSmsId supplies the paging cursor, e.g. if the last listed id is 1200, the request asks
	 * for messages after that id.
	 */
	private void syncMoreFromNetwork() {
		L.d(this, "syncMoreFromNetwork");
		
		switch (mSmsBox) {
		case 1:
			getTaskManager().getHSInboxMore(mSmsRequestType, mMonth, getMinSmsId());
			break;
		case 2:
			getTaskManager().getHSOutboxMore(mSmsRequestType, mMonth, getMinSmsId());
			break;
		case 3:
			getTaskManager().getHSFavboxMore(mMonth, getMinSmsId());
			break;
		case 4:
			getTaskManager().getJSInboxMore(mMonth, getMinSmsId());
			break;
		case 5:
			getTaskManager().getJSOutboxMore(mMonth, getMinSmsId());
			break;
		case 6:
			getTaskManager().getJSFavboxMore(mMonth, getMinSmsId());
			break;
		case 7:
			//获取平安短信
			getTaskManager().getPAInboxMore(mMonth, getMinSmsId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Searches within the selected month only; the results arrive through onUpdate codes 23 to 29.
	 */
	private void queryFromNetwork() {
		L.d(this, "queryFromNetwork");
		
		switch (mSmsBox) {
		case 1:
			getTaskManager().queryHSInbox(mSmsRequestType, mMonth, getQueryString());
			break;
		case 2:
			getTaskManager().queryHSOutbox(mSmsRequestType, mMonth, getQueryString());
			break;
		case 3:
			getTaskManager().queryHSFavbox(mMonth, getQueryString());
			break;
		case 4:
			getTaskManager().queryJSInbox(mMonth, getQueryString());
			break;
		case 5:
			getTaskManager().queryJSOutbox(mMonth, getQueryString());
			break;
		case 6:
			getTaskManager().queryJSFavbox(mMonth, getQueryString());
			break;
		case 7:
			//获取平安短信
			getTaskManager().queryPAInbox(mMonth, getQueryString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Falls back to 0 when there is no adapter.
	 */
	private long getMinSmsId() {
		return mAdapter != null ? mAdapter.getLastSmsId() : 0;
	}
	
	private String getQueryString() {
		return mQueryKey;
	}
	
	private void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Codes 4–9 and 15 answer first-page requests, codes 16–22 answer load-more requests, and
	 * codes 23–29 answer searches; any other code, including the 60 posted by the count task, is
	 * ignored here. A failed first page shows the empty text only when nothing is cached.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean succeed) {
		if (what == 4 || what == 5 
				|| what == 8 || what == 6
				|| what == 7
				|| what == 9 || what == 15) {
			onSyncEnd();
			
			if (!succeed) {
				showEmpty(mAdapter.isEmpty());
				L.e(this, "onRequestFail");
				onRequestFail(data);
			} else {
				onSucced(data);
			}
		} else if (what == 16 || what == 17 
				|| what == 20 || what == 18
				|| what == 19
				|| what == 22 || what == 21) {
			mList.onRefreshComplete();
			
			if (!succeed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onMoreSucced(data);
			}
		} else if (what == 23 || what == 24 
				|| what == 27 || what == 25
				|| what == 26
				|| what == 28 || what == 29) {
			if (!succeed) {
				L.e(this, "onRequestQueryFail");
				onRequestFail(data);
			} else {
				onQuerySucced(data);
			}
		}
	}
	
	/**
	 * A full page of 25 messages turns on pull-up paging (BOTH). A shorter page, e.g. 10 messages,
	 * leaves the mode unchanged. The page replaces the stored month (append false), and then the
	 * count update starts.
	 */
	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		
		mResult = (ListSmsResult) data;
		if (mResult.getCount() == 25) {
			mList.setMode(PullToRefreshBase.Mode.BOTH);
		}
		saveSmsToLocal(mResult.getSmsList(), false);
		updateSmsCountdelta();
	}
	
	/**
	 * Fewer than 25 messages, e.g. 12, means no older page is left, so pulling is limited to
	 * refreshing from the start. The page is appended to the stored month.
	 */
	private void onMoreSucced(BaseData data) {
		L.d(this, "onMoreSucced");
		
		mResult = (ListSmsResult) data;
		if (mResult.getCount() < 25) {
			mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		saveSmsToLocal(mResult.getSmsList(), true);
	}
	
	/**
	 * The empty marker depends on the adapter's total count after addSearchData, not on the size
	 * of this page alone.
	 */
	private void onQuerySucced(BaseData data) {
		L.d(this, "onQuerySucced");
		
		ListSmsResult resutl = (ListSmsResult) data;
		mQueryAdapter.addSearchData(resutl.getSmsList());
		if (mQueryAdapter.getCount() == 0) {
			mSearchEmpty.setVisibility(View.VISIBLE);
		} else {
			mSearchEmpty.setVisibility(View.GONE);
		}
	}
	
	private LoadTask mLoadTask;
	private SaveTask mSaveTask;
	/**
	 * Unlike the keyboard search action, the icon sends a query even when the key is empty.
	 */
	private View.OnClickListener mOnClickSearchIcon = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mQueryKey = mSearchEdit.getEditableText().toString();
			queryFromNetwork();
			hideKeyboard(mSearchEdit.getWindowToken());
		}
	};

	/**
	 * Cancelling the unfinished load makes its onPostExecute skip the adapter, so an older result
	 * never overwrites a newer one.
	 */
	private void loadLocalSms() {
		L.d(this, "loadLocalSms");
		
		if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}
	
	/**
	 * A cancelled save skips its reload, so only the most recent page triggers loadLocalSms.
	 */
	private void saveSmsToLocal(List<Sms> data, boolean append) {
		L.d(this, "saveSmsToLocal");
		
		if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	/**
	 * Stores one page for the current account, box, type and month; a successful insert is
	 * followed by a reload from the DataSource.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<Sms> mData;
		private boolean mAppend;

		public SaveTask(List<Sms> data, boolean append) {
			mData = data;
			mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// mMonth is read when the background work runs, so a month change made after the
			// request started decides which month the page is stored under.
			return getDataSource().insertReceivedSms(
						getAccountName(), mSmsBox, mSmsType, mMonth, mData, mAppend);
				
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isCancelled() && result) {
				loadLocalSms();
			}
		}
		
	};
	
	/**
	 * Used only at startup. It shows the spinner before the query; afterwards the empty text is
	 * set here only when isShouldSync started no network refresh.
	 */
	private class FirstLoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {

		@Override
		protected List<LocalSmsMeta> doInBackground(Void... params) {
			return getDataSource()
					.getReceivedSms(getAccountName(), mSmsBox, mMonth, mSmsType);
		}
		
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<LocalSmsMeta> result) {
			if (!isCancelled()) {
				mList.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				
				// The one-argument add is used here, while LoadTask calls add(result, false).
				mAdapter.add(result);
				
				if (!isShouldSync()) {
					showEmpty(mAdapter.isEmpty());
				}
			}
		}
		
	};
	
	/**
	 * The empty text follows the size of the loaded result, e.g. zero rows for a newly picked
	 * month show "无消息".
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {

		@Override
		protected List<LocalSmsMeta> doInBackground(Void... params) {
			return getDataSource()
					.getReceivedSms(getAccountName(), mSmsBox, mMonth, mSmsType);
		}
	
		@Override
		protected void onPostExecute(List<LocalSmsMeta> result) {
			if (!isCancelled()) {
				mAdapter.add(result, false);
				
				if (result.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
				} else {
					mEmpty.setVisibility(View.GONE);
				}
			}
		}
		
	};
	
	/**
	 * Writes a read marker for every message currently in mAdapter, using the same
	 * "<accountName>_<id>" key as an item click. It returns false only when getData returns null,
	 * and an empty list still counts as true.
	 */
	private class smsReadedtask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			List<LocalSmsMeta> data = mAdapter.getData();
			if(null != data ){
				//设置已读
				DataSource db = getDataSource(); 
				for (LocalSmsMeta sms : data) {
					ContentValues cv = new ContentValues();
					cv.put("smsid", getAccount().getAccountName() + "" + "_" + Long.toString(sms.getId()));
					db.replaceSMSNotice(cv);
				}
				return true;
			}
			return false;
		}
	
		@Override
		protected void onPostExecute(Boolean isHavedata) {
			super.onPostExecute(isHavedata);
			if (isHavedata) {
				//设置已读完成
				mAdapter.notifyDataSetChanged();
			}
		}
		
	};

	/**
	 * Item id 2 is added only when handleIntent enabled the option.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (show_Sms_Readed_Menu) {
			menu.add(0, 2, 0, R.string.sms_readed);
		}
		return true;
	}

	/**
	 * Always reports the item as handled; id 2 starts the mark-read task.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 2:
			new smsReadedtask().execute();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * A new count task starts unless one is RUNNING, so calls made while a task is pending or
	 * finished replace the stored reference.
	 */
	void updateSmsCountdelta() {
		if (null == smscounttask
				|| smscounttask.getStatus() != AsyncTask.Status.RUNNING) {
			smscounttask = new updateSmsCountdelta();
			smscounttask.execute();
		}

	}

	private updateSmsCountdelta smscounttask;

	/**
	 * Reads both stored counts for the current calendar month, not for mMonth. For parents, the
	 * difference between old and latest counts for mSmsType is added to the home-message count,
	 * and the old field is set to the latest value; the default branch handles box 7 only. For
	 * teachers, box 1 copies the home count and box 4 copies the job count. Any exception skips
	 * the save without notice.
	 */
	private class updateSmsCountdelta extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SmsCount old = SmsCountUtils.getinstance(
						getApplicationContext()).getCountOld(getAccountName(),
						DateUtils.getSmsMonthRequestFormat(Calendar
								.getInstance()));
				SmsCount lasted = SmsCountUtils.getinstance(
						getApplicationContext()).getCountLasted(
						getAccountName(),
						DateUtils.getSmsMonthRequestFormat(Calendar
								.getInstance()));
				if (isParent()) {
					// 将本类短信新读的数量累加到家校短信已读计数
					int  readedcount = 0;
					switch (mSmsType) {
					case 4:
						readedcount = SmsCountUtils.compare(old.getScore_count(),lasted.getScore_count());
						old.setScore_count(lasted.getScore_count());
						break;
					case 3:
						readedcount = SmsCountUtils.compare(old.getRemark_count(),lasted.getRemark_count());
						old.setRemark_count(lasted.getRemark_count());
						break;
					case 2://通知
						readedcount = SmsCountUtils.compare(old.getNotice_count(),lasted.getNotice_count());
						old.setNotice_count(lasted.getNotice_count());
						break;
					case 10://作业提醒 
						readedcount = SmsCountUtils.compare(old.getHomework_count(),lasted.getHomework_count());
						old.setHomework_count(lasted.getHomework_count());
						break;
					default:
						if(mSmsBox == 7){
							//平安短信
							readedcount = SmsCountUtils.compare(old.getSafemsg_count(),lasted.getSafemsg_count());
							old.setSafemsg_count(lasted.getSafemsg_count());
						}
						break;
					}
					// When no case matched, readedcount stays 0 and the home-message count is
					// unchanged.
					old.setHomemsg_count(old.getHomemsg_count()+readedcount);
				} else if (isTeacher()) {
					switch (mSmsBox) {
					case 1://收件箱
						old.setHomemsg_count(lasted.getHomemsg_count());
						break;
					case 4://办公收件箱 
						old.setJobmsg_count(lasted.getJobmsg_count());
						break;
					default:
						break;
					}
				}
				SmsCountUtils.getinstance(getApplicationContext()).setCountOld(
						false, getAccountName(),DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()), old);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posts code 60 as successful whether or not doInBackground saved anything.
			getTaskManager().updateResult(
					60, null,
					true);
		}
	}

	/**
	 * Puts the list into its refreshing state on every resume, including the first one just after
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mList.setRefreshing();
	}
	
}
