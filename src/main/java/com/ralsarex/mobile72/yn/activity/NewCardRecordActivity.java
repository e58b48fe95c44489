/*
 * Shows a child's attendance records for one month in an ExpandableListView, with all groups
 * expanded. The month comes from a month picker and starts at the current month. The child starts
 * as the account's first child and can be switched from a picker that lists every child's name.
 * Any change of month or child calls getCardRecord, which shows a progress dialog and issues the
 * request. onUpdate, under code 87, closes the dialog and either rebuilds the list or shows an
 * error toast.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.CardRecord;
import com.ralsarex.mobile72.yn.data.CardRecordResult;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.data.adapter.StatusExpandAdapter;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.GetCardRecordTask;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.MonthPickerDialog;

import java.util.Calendar;
import java.util.List;

public class NewCardRecordActivity extends SchoolActivity {
	private String childName;
	private TextView title_tv;
	private ImageView back_iv, set_iv;
	private ExpandableListView expandlistView;
	private StatusExpandAdapter cardRecordAdapter;
	private List<CardRecord> cardRecordList;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_card_record);
		initTopTitle();
		// The watcher re-requests only when the formatted month actually differs from mMonth, so
		// picking the same month again does nothing.
		mDialog = new MonthPickerDialog(this, true);
		mDialog.setDateWatcher(new MonthPickerDialog.DateWatcher() {
			public void onDateChanged(Calendar c) {
				String m = DateUtils.getSmsMonthRequestFormat(c);
				if (!m.equals(mMonth)) {
					mMonth = m;
					onMonthChanged(c);
				}
			}
		});
		mMonthView = (TextView) findViewById(R.id.sms_month);
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(Calendar
				.getInstance()));
		mMonthView.setOnClickListener(mOnClickMonth);

		expandlistView = (ExpandableListView) findViewById(R.id.cardRecordlist);

		LinearLayout layoutCard = (LinearLayout) findViewById(R.id.layout_card_record);
		layoutCard.setVisibility(View.VISIBLE);
		// Defaults to the first child on the account; the picker in initTopTitle can replace it.
		childName = getAccountManager().getAccount().getParentClass()[0]
				.getChildName();
		// Set before the first request so it asks for the current month in request format.
		mMonth = DateUtils.getSmsMonthRequestFormat(Calendar.getInstance());
		getCardRecord();
	}

	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("考勤");

		// Teachers and parents with fewer than two children get no child picker.
		if (isTeacher()
				|| getAccountManager().getAccount().getParentClass().length < 2) {
			set_iv.setVisibility(View.GONE);
		}
		set_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewCardRecordActivity.this);
				builder.setTitle("请选择小孩");
				// The array of all children's names is built on each click, so the list reflects
				// the account at that moment.
				String[] nameList = new String[getAccountManager().getAccount()
						.getParentClass().length];
				for (int a = 0; getAccountManager().getAccount()
						.getParentClass().length > a; a++) {
					nameList[a] = getAccountManager().getAccount()
							.getParentClass()[a].getChildName();
				}
				builder.setItems(nameList,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Picking a child keeps the current month and reloads records for
								// that child.
								childName = nameList[which];
								getCardRecord();
							}
						});
				builder.show();
			}
		});
	}

	private View.OnClickListener mOnClickMonth = new View.OnClickListener() {

		public void onClick(View v) {
			mDialog.show();
		}
	};

	private void onMonthChanged(Calendar c) {
		mMonthView.setText(DateUtils.getSmsMonthShowFormat(c));
		getCardRecord();
	}

	private MonthPickerDialog mDialog;
	private String mMonth;
	private TextView mMonthView;

	private void getCardRecord() {
		String userid = getAccountManager().getAccount().getUserId() + "";

		// The dialog is dismissed in onUpdate; cancelling it stops only the card-record task.
		showDialog(SubmitingDialgFragment.class);
		try {
			getTaskManager().getCardRecord(userid, childName, mMonth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		// 87 is the response code of the card-record request; other codes are ignored.
		if (what == 87) {
			dismissDialog(SubmitingDialgFragment.class);
			if (successed) {
				onGetCardRecordSucced(data);
			} else {
				onGetCardRecordFail(data);
			}
		}
	}

	private void onGetCardRecordSucced(BaseData data) {
		cardRecordList = ((CardRecordResult) data).getSmsList();

		// A fresh adapter is created for each response, so earlier results are replaced rather
		// than merged.
		cardRecordAdapter = new StatusExpandAdapter(this, cardRecordList);
		expandlistView.setAdapter(cardRecordAdapter);
		expandlistView.setGroupIndicator(null);
		// The count is read once before the loop, so expanding groups inside the loop does not
		// change its bound.
		int groupCount = expandlistView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandlistView.expandGroup(i);
		}
	}

	private void onGetCardRecordFail(BaseData data) {
		// Shows the exception's message when the failure carries one, otherwise a fixed message.
		RemoteErrorData error = (RemoteErrorData) data;
		Exception exception = error.getException();
		if (exception != null) {
			UIUtilities.showToast(this, exception.getMessage());
		} else {
			UIUtilities.showToast(this, "获取学生考勤记录失败！");
		}
	}

	public static class SubmitingDialgFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() {
			mTaskManager.stopTask(GetCardRecordTask.class);
		}
	}

}
