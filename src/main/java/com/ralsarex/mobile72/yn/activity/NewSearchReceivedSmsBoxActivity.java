/*
 * Shows one message box of the signed-in account, filtered by a search key passed in the intent.
 * onCreate reads the box, type, request type and key from the extras, sets up two lists (a
 * pull-to-refresh list and a search list) and sends a query chosen by the box number. Results come
 * back through onUpdate under numeric codes in three groups: initial load, load-more and search.
 * Initial and load-more results are written to local storage by SaveTask, and a successful save
 * starts LoadTask to read the rows back into mAdapter. Search results go straight into
 * mQueryAdapter. After an initial success, updateSmsCountdelta reconciles the stored per-month
 * counters and posts result 60.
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
import android.widget.Adapter;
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
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

/**
 * 消息列表，外层是Box Activity状态
 */
public class NewSearchReceivedSmsBoxActivity extends SchoolActivity {

	/**
	 * Extra keys written by getIntent and read back in both initTopTitle and handleIntent.
	 */
	private static final String EXTRAS_SMS_TYPE = "extras_sms_type";

	private static final String EXTRAS_SMS_BOX = "extras_sms_box";

	private static final String EXTRAS_SMS_REQUEST_TYPE = "extras_sms_request_type";

	private static final String EXTRAS_SMS_KEY = "extras_sms_key";

	private static final int NO_TYPE = -1;

	private PullToRefreshListView mList;

	private SmsListAdapter mAdapter;

	/**
	 * Month key built from the current calendar once in init, then used by every query, local load
	 * and local save.
	 */
	private String mMonth;

	private View mProgressBar;

	private TextView mEmpty;

	/**
	 * Latest page from onSucced or onMoreSucced, read for its count and its message list.
	 */
	private ListSmsResult mResult;

	private int mSmsType;

	/**
	 * Box number 1 to 7: it selects the network query, the outbox menu rule and the teacher
	 * counter branch.
	 */
	private int mSmsBox;

	private int mSmsRequestType;

	/**
	 * Loads and saves each keep one live task: starting a new one cancels any that has not
	 * finished.
	 */
	private LoadTask mLoadTask;

	private SaveTask mSaveTask;

	private View mSearchLayout;

	private View mSearchEmpty;

	private ListView mSearchList;

	private SmsListAdapter mQueryAdapter;

	private String mQueryKey;

	private EditText mSearchEdit;

	private View mPullView;

	/**
	 * Set in handleIntent and read only when the options menu is built.
	 */
	private boolean show_Sms_Readed_Menu = false;

	private String keyWord;

	private ImageView back_iv;

	private ImageView set_iv;

	private TextView title_tv;

	/**
	 * Counter task, replaced only when the previous one is not in the RUNNING state.
	 */
	private updateSmsCountdelta smscounttask;

	/**
	 * Builds the launch intent carrying the four extras this activity reads; key may be null,
	 * which leaves the search box empty.
	 */
	public static Intent getIntent(Context from, int smsType, int smsBox,
			int smsRequestType, String key) {
		Intent result = new Intent(from, NewSearchReceivedSmsBoxActivity.class);
		result.putExtra(EXTRAS_SMS_TYPE, smsType);
		result.putExtra(EXTRAS_SMS_BOX, smsBox);
		result.putExtra(EXTRAS_SMS_REQUEST_TYPE, smsRequestType);
		result.putExtra(EXTRAS_SMS_KEY, key);
		return result;
	}

	/**
	 * initTopTitle must run before init because it assigns mSearchEdit, which init uses. The
	 * network query reads its key from that edit text, so the key extra is already filled in when
	 * the first request is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search_sms_box);
		initTopTitle();
		init();
		handleIntent();
		queryFromNetwork();
		switchToSearchMode();
	}
		
	/**
	 * Stops GetSmsTask work through the task manager so no more results arrive after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getTaskManager().stopTask(GetSmsTask.class);
	}

	/**
	 * Reads the extras and sets the title. Request type 2 shows the search title and 1 the
	 * office-message title; any other value keeps the layout's text. The settings icon is hidden.
	 */
	private void initTopTitle() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (null == extras) {
			L.e(this, "intent extras is null");
			finish();
		} else {
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
			mSmsRequestType = extras.getInt(EXTRAS_SMS_REQUEST_TYPE);
			keyWord = extras.getString(EXTRAS_SMS_KEY);
			mSearchEdit = (EditText) findViewById(R.id.sms_search_key);
			mSearchEdit.setText(keyWord);
			back_iv = (ImageView) findViewById(R.id.back);
			set_iv = (ImageView) findViewById(R.id.set);
			title_tv = (TextView) findViewById(R.id.title);
			title_tv.setVisibility(View.VISIBLE);
			if (mSmsRequestType==2) {
				title_tv.setText("搜索");
			} else if (mSmsRequestType==1) {
				title_tv.setText("办公短信");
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

	/**
	 * Both lists share one item-click handler, and both pull directions rerun the same
	 * queryFromNetwork, so pulling up sends the same request as pulling down.
	 */
	private void init() {
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());

		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mList.setOnItemClickListener(mOnItemClick);
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryFromNetwork();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryFromNetwork();
			}

		});
		mAdapter = new SmsListAdapter(this);
		mList.setAdapter(mAdapter);

		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText("无消息");

		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty key returns false, so the editor's default action runs and no request
				// is sent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mQueryKey = mSearchEdit.getEditableText().toString();
					if (!TextUtils.isEmpty(mQueryKey)) {
						queryFromNetwork();
						hideKeyboard(mSearchEdit.getWindowToken());
						return true;
					}
				}
				return false;
			}
		});
		mSearchLayout = findViewById(R.id.sms_search_list_layout);
		mSearchEmpty = findViewById(R.id.sms_search_empty);
		mSearchList = (ListView) findViewById(R.id.sms_search_list);
		mSearchList.setOnItemClickListener(mOnItemClick);
		mQueryAdapter = new SmsListAdapter(this);
		mSearchList.setAdapter(mQueryAdapter);
		mPullView = findViewById(R.id.base_pull_load_list_layout);

	}

	/**
	 * Shows the search list and hides the pull-to-refresh layout; the list starts with its empty
	 * view hidden.
	 */
	private void switchToSearchMode() {
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchEdit.setVisibility(View.VISIBLE);
		mSearchList.setVisibility(View.VISIBLE);
		mSearchEmpty.setVisibility(View.GONE);
		mPullView.setVisibility(View.GONE);
	}

	/**
	 * Re-reads the same extras as initTopTitle and decides from the box number whether the
	 * mark-as-read menu appears.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (null == extras) {
			L.e(this, "intent extras is null");
			finish();
		} else {
			mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
			mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
			mSmsRequestType = extras.getInt(EXTRAS_SMS_REQUEST_TYPE);
			keyWord = extras.getString(EXTRAS_SMS_KEY);
			mSearchEdit.setText(keyWord);
			// outboxes (2, 5) have no "mark as read" menu
			if (mSmsBox == 2 || mSmsBox == 5) {
				show_Sms_Readed_Menu = false;
			} else {
				show_Sms_Readed_Menu = true;
			}
		}
	}

	/**
	 * Ends the pull animation and hides the progress view whether the request succeeded or failed.
	 */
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

	private void queryFromNetwork() {
		L.d(this, "queryFromNetwork");
		// mSmsBox picks the query. Only boxes 1 and 2 pass mSmsRequestType, and any other box sends
		// no request.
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
			getTaskManager().queryPAInbox(mMonth, getQueryString());
			break;
		default:
			break;
		}

	}

	private long getMinSmsId() {
		return mAdapter != null ? mAdapter.getLastSmsId() : 0;
	}

	/**
	 * Has a side effect: it refreshes mQueryAdapter's key field, mQueryKey, from the edit text
	 * each time a query is built.
	 */
	private String getQueryString() {
		mQueryKey = mSearchEdit.getEditableText().toString();
		return mQueryKey;
	}

	private void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The tapped item is cast to LocalSmsMeta, so both adapters must hold that type. A notice row
	 * keyed "account_id" (for example "acct_42") is written before the detail screen opens.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			DataSource dataSource = getDataSource();
			LocalSmsMeta item = (LocalSmsMeta) ((Adapter) parent.getAdapter()).getItem(position);

			final ContentValues cv = new ContentValues();
			cv.put("smsid", getAccount().getAccountName() + "_" + Long.toString(item.getId()));
			dataSource.replaceSMSNotice(cv);

			// Both adapters are redrawn, since the tap may come from either list.
			mAdapter.notifyDataSetChanged();
			mQueryAdapter.notifyDataSetChanged();
			startActivity(SmsDetailActivity.getIntent(NewSearchReceivedSmsBoxActivity.this, item,
					mSmsBox));
		}

	};

	/**
	 * Dispatches by result code. Initial codes (4 to 9, 15) end the sync UI; load-more codes (16
	 * to 22) only stop the pull animation; search codes (23 to 29) touch neither. Every failure
	 * goes to onRequestFail.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		if (what == 4 || what == 5 || what == 8 || what == 6 || what == 7 || what == 9
				|| what == 15) {
			// initial sync results
			onSyncEnd();
			if (!successed) {
				// After a failed initial load the empty label shows only if no messages are
				// already listed.
				showEmpty(mAdapter.isEmpty());

				L.e(this, "onRequestFail");
				onRequestFail(data);
			} else {
				onSucced(data);
			}
		} else if (what == 16 || what == 17 || what == 20 || what == 18 || what == 19
				|| what == 22 || what == 21) {
			// load-more results
			mList.onRefreshComplete();
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onMoreSucced(data);
			}
		} else if (what == 23 || what == 24 || what == 27 || what == 25 || what == 26
				|| what == 28 || what == 29) {
			// search results
			if (!successed) {
				L.e(this, "onRequestQueryFail");
				onRequestFail(data);
			} else {
				onQuerySucced(data);
			}
		}
	}

	/**
	 * A full page of 25 enables pulling from both ends. A shorter page leaves the mode unchanged.
	 * The page is saved with append false, and the counter update follows.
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
	 * A page shorter than 25 marks the end, so pull-up is switched off. For example, 12 rows sets
	 * PULL_FROM_START. Rows are saved with append true.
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
	 * Passes the rows to addSearchData, then shows the search empty view only when the adapter's
	 * total count is 0.
	 */
	private void onQuerySucced(BaseData data) {
		L.d(this, "onQuerySucced");
		ListSmsResult result = (ListSmsResult) data;
		mQueryAdapter.addSearchData(result.getSmsList());
		if (mQueryAdapter.getCount() == 0) {
			mSearchEmpty.setVisibility(View.VISIBLE);
		} else {
			mSearchEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels an unfinished load so an older read cannot overwrite the list with stale rows.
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
	 * Reads the stored rows for this account, box, month and type on a background thread. If
	 * cancelled it drops the result; otherwise it passes the rows to the adapter and shows the
	 * empty label when there are none.
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {

		@Override
		protected List<LocalSmsMeta> doInBackground(Void... params) {

			return getDataSource().getReceivedSms(getAccountName(), mSmsBox, mMonth, mSmsType);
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
	}

	/**
	 * A save still in flight is cancelled before the new one starts. Only a save that succeeds and
	 * was not cancelled goes on to reload the list.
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
	 * Starts a counter update unless one is RUNNING, so a finished or still-pending task is
	 * replaced by a new one.
	 */
	void updateSmsCountdelta() {

		if (smscounttask == null
				|| smscounttask.getStatus() != AsyncTask.Status.RUNNING) {
			smscounttask = new updateSmsCountdelta();
			smscounttask.execute();
		}
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean> {

		private List<Sms> mData;

		private boolean mAppend;

		public SaveTask(List<Sms> data, boolean append) {
			mData = data;
			mAppend = append;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return getDataSource().insertReceivedSms(getAccountName(), mSmsBox, mSmsType, mMonth,
					mData, mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// A false result or a cancelled task skips the reload, and the list keeps its previous
			// rows.
			if (!isCancelled() && result) {
				loadLocalSms();
			}
		}
	}

	/**
	 * Writes a notice row for every message in mAdapter on a background thread. Null data returns
	 * false, and the list is not redrawn.
	 */
	private class smsReadedtask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			List<LocalSmsMeta> sms = mAdapter.getData();
			if (sms != null) {
				DataSource dataSource = getDataSource();
				for (LocalSmsMeta s : sms) {
					ContentValues cv = new ContentValues();
					cv.put("smsid", getAccount().getAccountName() + "_" + Long.toString(s.getId()));
					dataSource.replaceSMSNotice(cv);
				}
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Loads the old and latest counters for the current month. For a parent account, mSmsType
	 * picks one category (box 7 is the fallback). compare's result is added to the home-message
	 * count, and the old value is set to the latest. For a teacher, box 4 copies the job count and
	 * box 1 the home count. The old record is then saved back.
	 */
	private class updateSmsCountdelta extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				SmsCount old = SmsCountUtils.getinstance(getApplicationContext()).getCountOld(
						getAccountName(), DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));

				SmsCount lasted = SmsCountUtils.getinstance(getApplicationContext())
						.getCountLasted(getAccountName(),
								DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));

				if (isParent()) {
					int readedcount = 0;
					switch (mSmsType) {
					case 4:
						readedcount = SmsCountUtils.compare(old.getScore_count(),
								lasted.getScore_count());
						old.setScore_count(lasted.getScore_count());
						break;
					case 10:
						readedcount = SmsCountUtils.compare(old.getHomework_count(),
								lasted.getHomework_count());
						old.setHomework_count(lasted.getHomework_count());
						break;
					case 2:
						readedcount = SmsCountUtils.compare(old.getNotice_count(),
								lasted.getNotice_count());
						old.setNotice_count(lasted.getNotice_count());
						break;
					case 3:
						readedcount = SmsCountUtils.compare(old.getRemark_count(),
								lasted.getRemark_count());
						old.setRemark_count(lasted.getRemark_count());
						break;

					default:
						if (mSmsBox == 7) {
							readedcount = SmsCountUtils.compare(old.getSafemsg_count(),
									lasted.getSafemsg_count());
							old.setSafemsg_count(lasted.getSafemsg_count());
						}
					}
					// When no category matched, readedcount stays 0, so the home-message count is
					// unchanged.
					old.setHomemsg_count(old.getHomemsg_count() + readedcount);
				} else if (isTeacher()) {
					switch (mSmsBox) {
					case 4:
						old.setJobmsg_count(lasted.getJobmsg_count());
						break;
					case 1:
						old.setHomemsg_count(lasted.getHomemsg_count());
						break;
					}
				}
				SmsCountUtils.getinstance(getApplicationContext()).setCountOld(false,
						getAccountName(),
						DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()), old);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posts result 60 through the task manager every time, even when the background step
			// threw.
			getTaskManager().updateResult(60, null, true);
		}

	}

	/**
	 * Menu item id 2 is added only for non-outbox boxes; onOptionsItemSelected uses the same id.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (show_Sms_Readed_Menu) {
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.sms_readed);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 2:
			new smsReadedtask().execute();
			break;
		}
		return true;
	}

	private View.OnClickListener mOnClickSearchIcon = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mQueryKey = mSearchEdit.getEditableText().toString();
			queryFromNetwork();
			hideKeyboard(mSearchEdit.getWindowToken());
		}
	};

	/**
	 * Puts the pull list into its refreshing state on every resume, including the first one right
	 * after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mList.setRefreshing();
	}

}
