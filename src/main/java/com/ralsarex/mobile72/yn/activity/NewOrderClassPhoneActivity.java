/*
 * Orders a class phone book in two steps, for the class whose id arrives as the "classId" extra (0
 * when absent). First the user requests a verification code for the phone number, which is
 * prefilled from the account. Success sets isClick and starts a 30-second countdown on the code
 * button, driven by a Handler. Submitting then checks the inputs and the clause box, calls
 * orderPhoneBooks with the account's user id and type, and shows a notice whose confirm button
 * finishes the screen. Both requests answer through onUpdate, keyed by code, which closes the
 * matching progress dialog.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.OrderPhoneBooksTask;
import com.ralsarex.mobile72.yn.topic.Html5Activity;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;
import com.telnenix.android.school.ext.model.Article;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewOrderClassPhoneActivity extends SchoolActivity
{
	private EditText userNameEt;
	private EditText dentifyEt;
	private EditText yaoqingCodeEt;
	/**
	 * Seconds the code button stays disabled after a successful code request; the countdown shows
	 * 30 down to 1.
	 */
	private static final int DISABLE_TIME = 30;
	private Button getDentifyBtn;
	private CheckBox openClassPhoneCheck;
	private TextView txt_clause;
	private Button submitBtn;
	/**
	 * Stays 0 until a code request succeeds, then becomes 1; the submit button refuses to go on
	 * while it is 0, and nothing here resets it.
	 */
	private int isClick = 0;
	private long classId = 0;
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;

	/**
	 * Seconds left in the countdown; only mDelayedBtnEnable decrements it.
	 */
	private int mTime;
	private Handler mHander = new Handler();
	/**
	 * Each run either re-enables the button when mTime is 0, or shows the current count,
	 * decrements it and reposts itself one second later. Example: starting at 30, the runs show
	 * 30, 29, … 1; the run after showing 1 finds 0 and restores the button text, about 30 seconds
	 * after the first post.
	 */
	private Runnable mDelayedBtnEnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (mTime == 0)
			{
				getDentifyBtn.setEnabled(true);
				getDentifyBtn.setText(R.string.get_varification_code);
			} else
			{
				getDentifyBtn.setText(getString(R.string.get_vocde_delayed_format, String.valueOf(mTime--)));
				mHander.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_order_class_phone);
		classId = getIntent().getLongExtra("classId", 0);
		initTopTitle();
		userNameEt = (EditText) findViewById(R.id.input_phone);
		// The phone field is prefilled only when the account has a non-empty account name.
		if(!TextUtils.isEmpty(getAccountManager().getAccount().getAccountName()))
		{
			userNameEt.setText(getAccountManager().getAccount().getAccountName());
		}
		dentifyEt = (EditText) findViewById(R.id.input_get_code);
		yaoqingCodeEt = (EditText) findViewById(R.id.input_yaoqing_code);
		getDentifyBtn = (Button) findViewById(R.id.get_code);
		openClassPhoneCheck = (CheckBox) findViewById(R.id.open_class_phone);
		txt_clause = (TextView) findViewById(R.id.txt_clause);
		txt_clause.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) 
			{
				Article article = new Article();
				// The clause text is a page bundled in the app's assets, opened in Html5Activity.
				article.setContent("file:///android_asset/www/content2.html");
				Html5Activity.start(NewOrderClassPhoneActivity.this, article, 0);
			}
			
		});
		getDentifyBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doGetVCode();
			}
		});
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submitting is refused until a code request has succeeded in this activity
				// instance.
				if(isClick == 0)
				{
					UIUtilities.showToast(NewOrderClassPhoneActivity.this, "请获取验证码！");
				} else
				{
					// The notice dialog is shown only after validation passes and does not wait
					// for the request result; confirming it finishes the activity.
					if (!submit())
					{
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(NewOrderClassPhoneActivity.this);
					builder.setIcon(R.drawable.notice);
					builder.setMessage("您开通的班级电话本将在24小时内生效，生效时您将会收到10086发送的消息，请注意查收。您可以四处逛逛！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					builder.show();
				}
			}
		});
	}
	
	private void initTopTitle()
	{
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("开通班级电话本");
		set_iv.setVisibility(View.GONE);
		
		back_iv.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}

		
		});
	}

	/**
	 * Requests a code for the typed phone number, with type 2 and the class id. An empty number
	 * shows a toast and sends nothing. The loading dialog stays open until onUpdate receives code
	 * 12.
	 */
	private void doGetVCode()
	{
		String username = userNameEt.getEditableText().toString();
		if (TextUtils.isEmpty(username))
		{
			UIUtilities.showToast(this, R.string.username_null);
		} else
		{
			showDialog(LoadingDialogFragment.class);
			getTaskManager().getVCode(username, 2, classId);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes any pending countdown runs so they no longer update the button once the activity
		// is gone.
		mHander.removeCallbacks(mDelayedBtnEnable);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed)
	{
		// Code 12 closes the loading dialog opened by doGetVCode, and code 84 closes the
		// submitting dialog opened by submit; other codes are ignored.
		if (what == 12)
		{
			dismissDialog(LoadingDialogFragment.class);
			if (successed)
			{
				onGetVCodeSucced(data);
			} else
			{
				onGetVCodeFail(data);
			}
		}else if(what == 84)
		{
			dismissDialog(SubmitingDialgFragment.class);
			if (successed)
			{
				onOrderPhoneBooksSucced(data);
			} else
			{
				onOrderPhoneBooksFail(data);
			}
		}
		
	}
	
	private void onOrderPhoneBooksSucced(BaseData data) 
	{
		UIUtilities.showToast(this, "您订购的电话本业务将在24小时内生效，感谢您的使用。");
	}

	private void onOrderPhoneBooksFail(BaseData data) 
	{
		// Assumes that failure data is a RemoteErrorData; it shows the exception's message, or a
		// fixed failure text when there is no exception.
		RemoteErrorData rdata = (RemoteErrorData) data;
		Exception e = rdata.getException();
		if (e != null)
		{
			UIUtilities.showToast(this, e.getMessage());
		} else {
			UIUtilities.showToast(this, "开通班级电话本失败！");
		}
	}

	private void onGetVCodeSucced(BaseData data)
	{
		// Unlocks submitting and starts the button countdown before the notice dialog is shown.
		isClick = 1;
		delayedEnableBtn();
		new CustomDialog(this).setTitle(R.string.notice)
				.setMessage(R.string.get_vcode_succed_notice).setPositiveButton(R.string.ok, null).show();
	}

	private void onGetVCodeFail(BaseData data)
	{
		// Failure handling is left to the base activity's onRequestFail.
		onRequestFail(data);
	}

	private void delayedEnableBtn()
	{
		// The button is disabled and mTime is reset first, so each countdown starts again from 30;
		// post runs the first tick at once.
		getDentifyBtn.setEnabled(false);
		mTime = DISABLE_TIME;
		mHander.post(mDelayedBtnEnable);
	}

	/**
	 * Validates in order: phone non-empty, code non-empty, clause box ticked. The typed phone is
	 * only checked; the request uses the account's user id and type. Returns whether the order
	 * was sent.
	 */
	private boolean submit()
	{
		String userName = userNameEt.getEditableText().toString();
		if (TextUtils.isEmpty(userName))
		{
			UIUtilities.showToast(this, R.string.username_null);
		} else
		{
			String dentify = dentifyEt.getEditableText().toString();
			if (TextUtils.isEmpty(dentify))
			{
				UIUtilities.showToast(this, R.string.vcode_null);
			} else
			{
				if (openClassPhoneCheck.isChecked())
				{
					  // true is returned once the request has been attempted, even if starting it
					  // threw and the exception was only printed, so the caller still shows its
					  // notice.
					  showDialog(SubmitingDialgFragment.class);
					  try
					  {
						  // Besides the ids and the code, the request carries two fixed 1 values
						  // and the current local time as text.
						  getTaskManager().orderPhoneBooks(getAccountManager().getAccount().getUserId(), getAccountManager().getAccount().getUserType(), classId, dentify, 1, 1, getCurrentDate());
					  }catch (Exception e)
					  {
							e.printStackTrace();
					  }
					  return true;
				} else
				{
					UIUtilities.showToast(this, R.string.affirm_clause);
				}
			}
		}
		return false;
	}
	
	/**
	 * Cancelling the submitting dialog stops only OrderPhoneBooksTask.
	 */
	public static class SubmitingDialgFragment extends ProgressDialogFragment
	{

		@Override
		protected String getMessage() 
		{
			return getString(R.string.submiting);
		}

		@Override
		protected void onCancel() 
		{
			mTaskManager.stopTask(OrderPhoneBooksTask.class);
		}
	}
	
	/**
	 * Formats the current time as year-month-day and 24-hour hour:minute:second in the device's
	 * default time zone; the constant string is the value returned if formatting does not happen.
	 */
	private String getCurrentDate( )
	{
		String currentDate = "2015-10-01 12:12:00";
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date curr = new Date(System.currentTimeMillis()); 
		if(dFormat != null && curr != null)
		{
			currentDate = dFormat.format(curr);
		}
		return currentDate;
	}

	/**
	 * Progress dialog for the code request; cancelling it stops all of the task manager's tasks,
	 * not just the code request.
	 */
	public static class LoadingDialogFragment extends ProgressDialogFragment
	{
		@Override
		protected String getMessage()
		{
			return getString(R.string.geting_vcode);
		}

		@Override
		protected void onCancel()
		{
			mTaskManager.stopAll();
		}
	}

}
