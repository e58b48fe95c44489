/*
 * Shows the messages of one box for one month: the locally stored list is shown first, then the
 * first page is requested from the network through the task manager. Results come back in
 * onUpdate. Each page is written to the local store by SaveTask, and a successful save reloads the
 * list through LoadTask, so rows reach the screen only by way of the store. A search mode swaps
 * the pull list for a separate search list filled by query results. The intent extras choose the
 * box, type and request type, and mMonth, changed by the month picker, goes into every local read,
 * save and network request.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralsarex.mobile72.yn.widget.MonthPickerDialog.DateWatcher;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase.Mode;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

public class SmsBoxActivity extends SchoolActivity {

	/**
	 * Keys for the three int extras read back in initTopTitle and handleIntent; both factory
	 * methods write all three, so those reads get real values rather than the getInt default.
	 */
	private static final String EXTRAS_SMS_TYPE = "extras_sms_type";

	private static final String EXTRAS_SMS_BOX = "extras_sms_box";

	private static final String EXTRAS_SMS_REQUEST_TYPE = "extras_sms_request_type";

	/**
	 * Builds an intent for a box with no type filter: NO_TYPE is stored as the type and the
	 * request type is fixed at 2, which initTopTitle turns into the outbox title with the send
	 * button hidden.
	 */
	public static Intent getIntent(Context from, int smsBox) {
		Intent intent = new Intent(from, SmsBoxActivity.class);
		intent.putExtra(EXTRAS_SMS_TYPE, NO_TYPE);
		intent.putExtra(EXTRAS_SMS_BOX, smsBox);
		intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, 2);
		return intent;
	}

	/**
	 * General factory; the three values pass unchanged into every local query, save and network
	 * request the activity makes.
	 */
	public static Intent getIntent(Context from, int smsType, int smsBox, int smsRequestType) {
		Intent intent = new Intent(from, SmsBoxActivity.class);
		intent.putExtra(EXTRAS_SMS_TYPE, smsType);
		intent.putExtra(EXTRAS_SMS_BOX, smsBox);
		intent.putExtra(EXTRAS_SMS_REQUEST_TYPE, smsRequestType);
		return intent;
	}

	/**
	 * Each field holds the latest task instance, so a new run can cancel an unfinished older one
	 * before starting.
	 */
	private FirstLoadTask mFirstLoadTask;
	private SaveTask mSaveTask;
	private LoadTask mLoadTask;

	private PullToRefreshListView mList;

	private MonthPickerDialog mDialog;

	private SmsListAdapter mAdapter;

	private TextView mMonthView;

	private ImageView back_iv;
	private TextView title_tv;
	private ImageView set_iv;

	private ImageView mSearch_icon;
	private EditText mSearchEdit;

	private View mProgressBar;

	private TextView mEmpty;

	/**
	 * Message type from the intent; it filters local reads and saves, and for parents it picks
	 * which counter the count task reconciles.
	 */
	private int mSmsType;

	/**
	 * Box code from the intent; the switch in each network method maps it to a task manager call,
	 * and a value outside 1 to 7 sends no request.
	 */
	private int mSmsBox;

	private static final int NO_TYPE = -1;

	/**
	 * Month in DateUtils request format; it starts at the current month and changes only when the
	 * picker yields a different formatted value.
	 */
	private String mMonth;

	/**
	 * Last first-page or load-more result; its count decides whether pulling up for more stays
	 * enabled.
	 */
	private ListSmsResult mResult;
	private View mSearchView;

	private View mSearchLayout;

	private View mSearchEmpty;

	private ListView mSearchList;

	private SmsListAdapter mQueryAdapter;

	private String mQueryKey;

	private View mPullView;

	private View mMonthLayout;
	/**
	 * Set in handleIntent and read in onCreateOptionsMenu to decide whether the mark-all-read item
	 * is added.
	 */
	private boolean show_Sms_Readed_Menu = false;
	private int mSmsRequestType;
	/**
	 * Kept so updateSmsCountdelta can skip starting a second count task while one is running.
	 */
	private updateSmsCountdelta smscounttask;

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendToWriteSmsActivity();
		}
	};

	/**
	 * Routes the compose action by role. Parents go straight to a type 8 compose screen. Teachers
	 * whose type is not 1 choose from a three-option dialog. Type 1 composes type 1 directly, and
	 * because a teacher in type 1 fails the second test, that teacher also lands in the third
	 * branch. A user who is neither parent nor teacher and not in type 1 gets no action.
	 */
	private void sendToWriteSmsActivity() {
		if (isParent()) {
			startActivity(WriteSmsActivity.getNewSmsIntent(this,
					8, null));
		} else if (isTeacher() && mSmsType != 1) {
			LayoutInflater inflaterDl = (LayoutInflater) getLayoutInflater();
			View layout = inflaterDl.inflate(R.layout.send_sms_type, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// The custom layout is set on the window after show() so that it replaces the default
			// alert content.
			dialog.getWindow().setContentView(layout);
			LinearLayout noticeType = (LinearLayout) layout
					.findViewById(R.id.layout_send_notice);
			LinearLayout commentType = (LinearLayout) layout
					.findViewById(R.id.layout_send_comment);
			LinearLayout homeworkType = (LinearLayout) layout
					.findViewById(R.id.layout_send_homework);
			// Each option dismisses the dialog before starting compose, so the dialog is not still
			// open when the user comes back.
			noticeType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(WriteSmsActivity.getNewSmsIntent(
							SmsBoxActivity.this,
							2, null));
				}
			});
			commentType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(WriteSmsActivity.getNewSmsIntent(
							SmsBoxActivity.this,
							3, null));

				}
			});
			homeworkType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(WriteSmsActivity.getNewSmsIntent(
							SmsBoxActivity.this,
							10, null));

				}
			});
		} else if (mSmsType == 1) {
			startActivity(WriteSmsActivity.getNewSmsIntent(SmsBoxActivity.this,
					1, null));
		}
	}

	private OnClickListener mOnClickMonth = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialog.show();
		}
	};

	private OnClickListener mOnClickSearch = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switchToSearchMode();
		}
	};

	/**
	 * Shared by the normal list and the search list, so the item is read from whichever adapter
	 * raised the click. It writes the account name, an underscore and the message id to the notice
	 * table, for example acc and 42 give acc_42. This is the same record smsReadedtask writes for
	 * every listed message. The row is then redrawn before the detail screen opens.
	 */
	private OnItemClickListener mOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DataSource ds = getDataSource();
			LocalSmsMeta meta = (LocalSmsMeta) parent.getAdapter()
					.getItem(position);
			ContentValues values = new ContentValues();
			values.put("smsid",
					getAccount().getAccountName() + "_" + Long.toString(meta.getId()));
			ds.replaceSMSNotice(values);
			mAdapter.notifyDataSetChanged();

			startActivity(SmsDetailActivity.getIntent(SmsBoxActivity.this,
					meta, mSmsBox));
		}
	};

	/**
	 * Order matters: initTopTitle and init bind the views and listeners that handleIntent,
	 * firstLoad and syncFromNetwork then use. firstLoad shows stored messages while
	 * syncFromNetwork asks for fresh ones.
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
		getTaskManager().stopTask(GetSmsTask.class);
	}

	/**
	 * Back first leaves search mode and consumes the key; only in normal mode does it reach the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearchMode()) {
				switchToNormalMode();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the extras and sets up the title bar. Request type 2 sets the outbox title and hides
	 * the send button, and request type 1 only changes the title. Parents always get the outbox
	 * title and no send button, whatever the request type. If the extras are missing, it logs and
	 * finishes.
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
			set_iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sms_send_btn));
			title_tv = (TextView) findViewById(R.id.title);
			title_tv.setVisibility(View.VISIBLE);

			if (mSmsRequestType == 2) {
				title_tv.setText("发件箱");
				set_iv.setVisibility(View.GONE);
			} else if (mSmsRequestType == 1) {
				title_tv.setText("办公短信");
			}
			if (isParent()) {
				set_iv.setVisibility(View.GONE);
				title_tv.setText("发件箱");
			}

			back_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			set_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendToWriteSmsActivity();

				}
			});

		}
	}

	/**
	 * Binds every view and listener; the rest of the activity assumes these fields are set, so
	 * this must run before handleIntent and any load.
	 */
	private void init() {
		// The starting month is today's month in request format, which matches the label set below
		// in display format.
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());

		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);

		mList.setOnItemClickListener(mOnItemClick);

		// Pulling down asks for the first page again; pulling up asks for the page after the last
		// loaded id.
		mList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
		mEmpty.setText(R.string.no_sms);

		mMonthView = (TextView) findViewById(R.id.sms_month);
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(Calendar.getInstance()));
		mMonthView.setOnClickListener(mOnClickMonth);

		mSearchView = findViewById(R.id.sms_search);
		mSearchView.setOnClickListener(mOnClickSearch);

		mDialog = new MonthPickerDialog(this, true);
		// The picker may report the month that is already shown; comparing the formatted strings
		// skips a reload unless the month really changed.
		mDialog.setDateWatcher(new DateWatcher() {

			@Override
			public void onDateChanged(Calendar c) {

				String m = DateUtils.getSmsMonthRequestFormat(c);

				if (!m.equals(mMonth)) {
					mMonth = m;
					onMonthChanged(c);
				}
			}
		});

		mSearch_icon = (ImageView) findViewById(R.id.search_icon);
		mSearch_icon.setOnClickListener(mOnClickSearchIcon);
		mSearchEdit = (EditText) findViewById(R.id.sms_search_key);
		mSearchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action with non-empty text starts a query; returning
						// false otherwise leaves the key to the editor's default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mQueryKey = mSearchEdit.getEditableText()
									.toString();

							if (!TextUtils.isEmpty(mQueryKey)) {
								queryFromNetwork();
								hideKeyboard(mSearchEdit.getWindowToken());
								return true;
							} else
								return false;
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

		mMonthLayout = findViewById(R.id.sms_month_layout);
	}

	/**
	 * Search mode is defined by the search field's visibility, which only the two switch methods
	 * change.
	 */
	private boolean isSearchMode() {
		return mSearchEdit.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the search area and hides the pull list, the search entry and the month bar; the
	 * search empty hint stays hidden until a query returns.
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
	 * Reverses search mode and clears the typed key; it leaves mQueryAdapter and its earlier
	 * results untouched.
	 */
	private void switchToNormalMode() {
		mSearchLayout.setVisibility(View.GONE);
		mSearchEdit.setVisibility(View.GONE);
		mSearchEdit.setText("");

		mPullView.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.VISIBLE);
		mSearch_icon.setVisibility(View.GONE);

		// favourite boxes have no month selector
		if (mSmsBox != 6 && mSmsBox != 3) {
			mMonthLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the editor action, the icon sends the query even when the field is empty.
	 */
	private OnClickListener mOnClickSearchIcon = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mQueryKey = mSearchEdit.getEditableText().toString();
			queryFromNetwork();
			hideKeyboard(mSearchEdit.getWindowToken());
		}
	};

	/**
	 * Called after mMonth has been updated; it reloads the stored list for the new month, then
	 * asks the network for it.
	 */
	private void onMonthChanged(Calendar c) {
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(c));

		loadLocalSms();
		syncFromNetwork();
	}

	/**
	 * Reads the three extras again and decides whether the mark-all-read item is offered: boxes 2
	 * and 5 get no item, and every other box does.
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
			if (mSmsBox != 2
					&& mSmsBox != 5) { // 收件箱显示已读
				show_Sms_Readed_Menu = true;
			} else { // 发件箱不显示已读按钮
				show_Sms_Readed_Menu = false;
			}
		}

	}

	/**
	 * Cancels a still-pending earlier load so that only the newest result reaches the adapter,
	 * since onPostExecute skips cancelled tasks.
	 */
	private void firstLoad() {
		if (mFirstLoadTask != null
				&& mFirstLoadTask.getStatus() != Status.FINISHED) {
			mFirstLoadTask.cancel(true);
		}

		mFirstLoadTask = new FirstLoadTask();
		mFirstLoadTask.execute();
	}

	/**
	 * Because shouldSync always returns true, the result is just whether the network is available.
	 * When it is, the list shows its refresh state, and if nothing is stored a network sync
	 * starts. FirstLoadTask uses a false result to decide that the empty view should show.
	 */
	private boolean isShouldSync() {
		boolean sync = false;
		if (shouldSync() && isNetworkAvailable()) {
			sync = true;
			mList.setRefreshing();
			if (mAdapter.isEmpty()) {
				syncFromNetwork();
			}
		}
		return sync;
	}

	private boolean shouldSync() {
		return true;
	}

	/**
	 * Requests the first page for the current box and month; boxes 1 and 2 also pass the request
	 * type. Results arrive through onUpdate.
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
			getTaskManager().getPAInbox(mMonth);
			break;
		}
	}

	/**
	 * Swaps in the spinner only when nothing is listed, so refreshing a list that has rows keeps
	 * them on screen.
	 */
	private void showProgressIfNeed() {
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes what showProgressIfNeed or FirstLoadTask hid: it shows the list, ends the pull
	 * animation and hides the spinner.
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

	/**
	 * Passes getMinSmsId as the paging anchor, so each request continues from the adapter's last
	 * message.
	 */
	private void syncMoreFromNetwork() {
		L.d(this, "syncMoreFromNetwork");
		switch (mSmsBox) {
		case 1:
			getTaskManager()
					.getHSInboxMore(mSmsRequestType, mMonth, getMinSmsId());
			break;
		case 2:
			getTaskManager()
					.getHSOutboxMore(mSmsRequestType, mMonth, getMinSmsId());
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
			getTaskManager().getPAInboxMore(mMonth, getMinSmsId());
			break;
		}
	}

	/**
	 * Sends the current key with the box and month; results come back through onUpdate's query
	 * group into mQueryAdapter.
	 */
	private void queryFromNetwork() {
		L.d(this, "queryFromNetwork");
		switch (mSmsBox) {
		case 1:
			getTaskManager()
					.queryHSInbox(mSmsRequestType, mMonth, getQueryString());
			break;
		case 2:
			getTaskManager().queryHSOutbox(mSmsRequestType, mMonth,
					getQueryString());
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
		}
	}

	/**
	 * Returns 0 only when there is no adapter; otherwise it returns whatever the adapter reports
	 * as its last id.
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
	 * Dispatches task manager results by code in three groups: first-page loads, load-more and
	 * queries. Codes outside these groups are ignored. A failed first load still restores the
	 * list, and it shows the empty view only if nothing is listed.
	 */
	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {

		if (what == 4 || what == 5
				|| what == 8 || what == 6
				|| what == 7 || what == 9
				|| what == 15) { // 初次加载
			onSyncEnd();
			if (!successed) {
				showEmpty(mAdapter.isEmpty());
				L.e(this, "onRequestFail");
				onRequestFail(data);
			} else {
				onSucced(data);
			}
		} else if (what == 16 || what == 17
				|| what == 20 || what == 18
				|| what == 19
				|| what == 22
				|| what == 21) { // 加载更多
			// Load-more only ends the pull animation; the spinner and empty view are left alone
			// because the list already has rows.
			mList.onRefreshComplete();
			if (!successed) {
				L.e(this, "onRequestMoreFail");
				onRequestFail(data);
			} else {
				onMoreSucced(data);
			}
		} else if (what == 23
				|| what == 24
				|| what == 27
				|| what == 25
				|| what == 26
				|| what == 28
				|| what == 29) { // 查询
			// Query results never change the main list's spinner or pull state.
			if (!successed) {
				L.e(this, "onRequestQueryFail");
				onRequestFail(data);
			} else {
				onQuerySucced(data);
			}
		}
	}

	/**
	 * Saves the page with append false and starts a count reconciliation; the list changes only
	 * after SaveTask reloads from the store.
	 */
	private void onSucced(BaseData data) {
		L.d(this, "onSucced");
		mResult = (ListSmsResult) data;

		// a full page means more messages may follow
		if (mResult.getCount() == 25) {
			mList.setMode(Mode.BOTH);
		}

		saveSmsToLocal(mResult.getSmsList(), false);

		updateSmsCountdelta();

	}

	private void onMoreSucced(BaseData data) {
		L.d(this, "onMoreSucced");
		mResult = (ListSmsResult) data;

		// A short page, for example 12 of 25, means the end has been reached, so pulling up is
		// turned off and only pull-down remains.
		if (mResult.getCount() < 25) {
			mList.setMode(Mode.PULL_FROM_START);
		}

		// Passes append true, so the store call is told that this page follows the ones already
		// loaded.
		saveSmsToLocal(mResult.getSmsList(), true);
	}

	/**
	 * The empty hint depends on the search adapter's count after the new results are added.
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
	 * Reads the stored messages for the account, box, month and type off the main thread, with the
	 * spinner shown meanwhile. On completion it fills the adapter, and when no sync will follow,
	 * it shows the empty view if nothing was stored.
	 */
	private class FirstLoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {

		@Override
		protected List<LocalSmsMeta> doInBackground(Void... params) {
			return getDataSource().getSms(getAccountName(), mSmsBox, mMonth,
					mSmsType);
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
				mAdapter.add(result);

				if (!isShouldSync()) { // 不需要刷新
					showEmpty(mAdapter.isEmpty());
				}
			}
		}

	}

	/**
	 * Reads the store again after a save. Unlike FirstLoadTask it leaves the spinner alone, passes
	 * false as the adapter's add flag, and sets the empty view from this result's size.
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<LocalSmsMeta>> {

		@Override
		protected List<LocalSmsMeta> doInBackground(Void... params) {
			return getDataSource().getSms(getAccountName(), mSmsBox, mMonth,
					mSmsType);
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
	 * Cancels an unfinished LoadTask so that an older read cannot overwrite a newer one on screen.
	 */
	private void loadLocalSms() {
		L.d(this, "loadLocalSms");
		if (mLoadTask != null && mLoadTask.getStatus() != Status.FINISHED) {
			mLoadTask.cancel(true);
		}

		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	/**
	 * Writes one network page to the store in the background; a true result triggers loadLocalSms.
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
			return getDataSource().insertSms(getAccountName(), mSmsBox, mSmsType, mMonth, mData,
					mAppend);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isCancelled()) {
				if (result) {
					loadLocalSms();
				}
			}
		}
	}

	/**
	 * A save still running is cancelled with interruption, so its reload callback is skipped; a
	 * fresh task then saves the new page.
	 */
	private void saveSmsToLocal(List<Sms> data, boolean append) {
		L.d(this, "saveSmsToLocal");
		if (mSaveTask != null && mSaveTask.getStatus() != Status.FINISHED) {
			mSaveTask.cancel(true);
		}

		mSaveTask = new SaveTask(data, append);
		mSaveTask.execute();
	}

	/**
	 * 设置全部短信为已读
	 * 
	 */
	private class smsReadedtask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Writes the account_id record for every message in the adapter; it returns false only
		 * when the adapter has no data list, and then the redraw is skipped.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			List<LocalSmsMeta> sms = mAdapter.getData();
			if (sms != null) {
				DataSource ds = getDataSource();
				for (LocalSmsMeta s : sms) {
					ContentValues values = new ContentValues();
					values.put("smsid",
							getAccount().getAccountName() + "_"
									+ Long.toString(s.getId()));
					ds.replaceSMSNotice(values);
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
	 * Starts a count reconciliation unless one is running; a task that is pending or finished is
	 * replaced by a new one.
	 */
	void updateSmsCountdelta() {
		if (smscounttask == null
				|| smscounttask.getStatus() != Status.RUNNING) {
			smscounttask = new updateSmsCountdelta();
			smscounttask.execute();
		}
	}

	/**
	 * 更新短信消息数量
	 * 
	 */
	private class updateSmsCountdelta extends AsyncTask<Void, Void, Void> {

		/**
		 * Set when any step throws; onPostExecute then reports result code 60 as failed.
		 */
		private boolean mFailed;

		/**
		 * Loads the stored and the latest counts for the account and the current calendar month,
		 * not mMonth. For parents, the type picks one counter: the value from
		 * SmsCountUtils.compare is added to the home count, so 3 turns 10 into 13, and the stored
		 * counter takes the latest value. In the default case only box 7 does this, with the
		 * safe-message counter; otherwise the added value stays 0. For teachers, box 1 copies the
		 * latest home count and box 4 the latest job count. The stored counts are then written
		 * back.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SmsCount SmsCount_old = SmsCountUtils.getinstance(getApplicationContext())
						.getCountOld(getAccountName(),
								DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));
				SmsCount SmsCount_lasted = SmsCountUtils.getinstance(getApplicationContext())
						.getCountLasted(getAccountName(),
								DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()));

				int readedcount = 0;
				if (isParent()) {
					switch (mSmsType) {
					case 2:
						readedcount = SmsCountUtils.compare(SmsCount_old.getNotice_count(),
								SmsCount_lasted.getNotice_count());
						SmsCount_old.setNotice_count(SmsCount_lasted.getNotice_count());
						break;
					case 3:
						readedcount = SmsCountUtils.compare(SmsCount_old.getRemark_count(),
								SmsCount_lasted.getRemark_count());
						SmsCount_old.setRemark_count(SmsCount_lasted.getRemark_count());
						break;
					case 4:
						readedcount = SmsCountUtils.compare(SmsCount_old.getScore_count(),
								SmsCount_lasted.getScore_count());
						SmsCount_old.setScore_count(SmsCount_lasted.getScore_count());
						break;
					case 10:
						readedcount = SmsCountUtils.compare(SmsCount_old.getHomework_count(),
								SmsCount_lasted.getHomework_count());
						SmsCount_old.setHomework_count(SmsCount_lasted.getHomework_count());
						break;

					default:
						if (mSmsBox == 7) {
							readedcount = SmsCountUtils.compare(SmsCount_old.getSafemsg_count(),
									SmsCount_lasted.getSafemsg_count());
							SmsCount_old.setSafemsg_count(SmsCount_lasted.getSafemsg_count());
						}
						break;
					}

					SmsCount_old.setHomemsg_count(SmsCount_old.getHomemsg_count() + readedcount);
				} else if (isTeacher()) {

					switch (mSmsBox) {
					case 1:
						SmsCount_old.setHomemsg_count(SmsCount_lasted.getHomemsg_count());
						break;
					case 4:
						SmsCount_old.setJobmsg_count(SmsCount_lasted.getJobmsg_count());
						break;

					default:
						break;
					}

				}

				SmsCountUtils.getinstance(getApplicationContext()).setCountOld(false,
						getAccountName(),
						DateUtils.getSmsMonthRequestFormat(Calendar.getInstance()), SmsCount_old);
			} catch (Exception e) {
				mFailed = true;
				L.e(SmsBoxActivity.this, "updateSmsCountdelta failed: " + e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posts result code 60 with no data, marked failed when the counts could not be
			// written, so listeners can redraw their counters.
			getTaskManager().updateResult(60, null, !mFailed);
		}

	}

	/**
	 * Adds the mark-all-read item with id 2 only when handleIntent allowed it; returning true
	 * always lets the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (show_Sms_Readed_Menu) {
			menu.add(Menu.NONE, 2, 0, R.string.sms_readed);
		}
		return true;
	}

	/**
	 * Item id 2 runs smsReadedtask; any other id still returns true after the base handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 2:
			new smsReadedtask().execute();
		}
		return true;
	}

	/**
	 * Puts the pull list into its refreshing state whenever the screen resumes, including right
	 * after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mList.setRefreshing();
	}
}
