/*
 * Lists the user's lottery records for one month and shows the related counters. init() wires the
 * pull-to-refresh list, a month picker and the role-specific praise panel. syncFromNetwork() then
 * asks the task manager for the month held in mMonth and the chosen user id, and the answer
 * returns through onUpdate. onUpdate first ends the loading state, then either fills the adapter
 * and counters or shows the empty view. Picking another month or pulling the list repeats the same
 * request.
 */
package com.ralsarex.mobile72.yn.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.MyLottery;
import com.ralsarex.mobile72.yn.data.MyLotteryResult;
import com.ralsarex.mobile72.yn.data.adapter.MyLotteryAdapter;
import com.ralsarex.mobile72.yn.task.network.GetMyLotteryTask;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.widget.MonthPickerDialog;
import com.ralsarex.mobile72.yn.widget.PullToRefreshBase;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LotteryMyActivity extends SchoolActivity {
	private PullToRefreshListView mList;
	private View mProgressBar;
	private TextView mEmpty;
	private MyLotteryAdapter mAdapter;
	private MonthPickerDialog mDialog;
	private TextView mMonthView,mTextViewNums,mTextViewShake_Nums;
	/**
	 * This is the month in request format, the key sent with every fetch. The date watcher
	 * compares against it so that picking the same month again does not refetch.
	 */
	private String mMonth;
	private MyLotteryResult mResult;
	
	private View mMonthLayout,mPullView;
	
	//老师或者家长抽奖信息
	private View mPraiseViewTeacher,mPraiseViewParent;
	private TextView mPraiseCount,mPraiseMoney,mTextPraiseIs;

	private View.OnClickListener mOnClickMonth = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialog.show();
		}
	};
	
	private List<MyLottery> mLotterys = new ArrayList<MyLottery>();
	
	private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			syncFromNetwork();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylottery);
		init();
		// init must run first, because syncFromNetwork reads mMonth and the views that init sets
		// up.
		syncFromNetwork();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops GetMyLotteryTask through the task manager when the screen is destroyed.
		getTaskManager().stopTask(GetMyLotteryTask.class);
	}
	private void init() {
		setTitle(R.string.mylottery);
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mList.setOnRefreshListener(mOnRefreshListener);
		mAdapter = new MyLotteryAdapter(this,mLotterys);
		mList.setAdapter(mAdapter);
		mProgressBar = findViewById(R.id.progress_container);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mEmpty.setText(R.string.lottery_empty);
				
		mMonthView = (TextView) findViewById(R.id.sms_month);
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(Calendar.getInstance()));
		mMonthView.setOnClickListener(mOnClickMonth);
		
		mTextViewNums=(TextView) findViewById(R.id.lottery_num);
		mTextViewShake_Nums=(TextView) findViewById(R.id.lottery_shake_num);
		
		mDialog = new MonthPickerDialog(this, true);
		mDialog.setDateWatcher(new MonthPickerDialog.DateWatcher() {
			@Override
			public void onDateChanged(Calendar c) {
				// The picked date is converted to request format first; only a different month
				// updates mMonth, the label and the data.
				String m = DateUtils.getSmsMonthRequestFormat(c);
				if (!m.equals(mMonth)) {
					mMonth = m;
					onMonthChanged(c);
				}
			}
			
		});
		
		mPullView=findViewById(R.id.base_pull_load_list_layout);
		mMonthLayout=findViewById(R.id.sms_month_layout);
		mPraiseViewTeacher = findViewById(R.id.praise_view_teacher);
		mPraiseViewParent = findViewById(R.id.praise_view_parent);
		mPraiseCount= (TextView) findViewById(R.id.praise_get_count);
		mPraiseMoney= (TextView) findViewById(R.id.praise_get_money);
		mTextPraiseIs= (TextView) findViewById(R.id.praise_get_is_praised);
		// Parents see the parent praise panel and every other user sees the teacher panel, so
		// exactly one of the two is visible.
		if(isParent()){
			mPraiseViewParent.setVisibility(View.VISIBLE);
			mPraiseViewTeacher.setVisibility(View.GONE);
		}else{
			mPraiseViewParent.setVisibility(View.GONE);
			mPraiseViewTeacher.setVisibility(View.VISIBLE);
		}
		
	}
	private void onMonthChanged(Calendar c) {
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(c));
		syncFromNetwork();
	}
	private void syncFromNetwork() {
		L.d(this,"syncFromNetwork");
		showProgressIfNeed();
		getTaskManager().getMyLottery(mMonth,getUserID());
	}
	private String getUserID(){
		Account account=mAccountManager.getAccount();
		// Teachers query with their own user id; parents query with the child id of the first
		// entry in their parent classes. A parent with no parent classes, or a user in neither
		// role, sends an empty id.
		String userid="";
		if(isTeacher()){
			userid = String.valueOf(account.getUserId());
		}
		else if(isParent()){
			if(account.getParentClass() != null){
				userid=String.valueOf(account.getParentClass()[0].getChildId());
			}
		}
		return userid;
	}

	private void showProgressIfNeed() {
		// The spinner replaces the list only while the adapter has no rows. When rows are already
		// shown, as on a pull-to-refresh, the list stays visible.
		if (mAdapter.isEmpty()) {
			mProgressBar.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs for every update, whatever its code, to end the pull-to-refresh animation and swap the
	 * spinner for the list.
	 */
	private void onSyncEnd() {
		
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}
		mList.onRefreshComplete();
		if(mProgressBar.getVisibility() != View.GONE){
			mProgressBar.setVisibility(View.GONE);
		}
		if (mList.getVisibility() != View.VISIBLE) {
			mList.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * On a failed load, the list is hidden behind the empty text and the record count is reset to
	 * 0. The other counters keep their previous values.
	 */
	private void showEmpty() {
			mEmpty.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
			mTextViewNums.setText(String.valueOf(0));
	}
	
	@Override
	public void onUpdate(int what,BaseData data, boolean successed) {
		onSyncEnd();
		// Only code 77 is handled here, and onSucced casts its data to MyLotteryResult.
		if(what==77){
			if (!successed) {
				showEmpty();
				L.e(this,"onRequestFail");
				onRequestFail(data);
			} else {
				
				onSucced(data);
			}
		}
	}
	
	private void onSucced(BaseData data) {
		L.d(this,"onSucced");
		mResult = (MyLotteryResult) data;
		// The list is made visible even when the returned record list is empty.
		mList.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		mAdapter.setlist(mResult.getmMyList());
		mTextViewNums.setText(String.valueOf(mResult.getNums()));
		mTextViewShake_Nums.setText(mResult.getLottery_shake_count());
		mPraiseCount.setText(mResult.getPraised_count());
		mPraiseMoney.setText(mResult.getPraised_money());
		// An is_praised value of 1 shows praise_is; any other value shows praise_no.
		if(mResult.getIs_praised()==1){
			mTextPraiseIs.setText(R.string.praise_is);
		}else{
			mTextPraiseIs.setText(R.string.praise_no);
		}
	}
	
}
