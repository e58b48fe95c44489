/*
 * Collects a device id and a SIM number, sends a request to open the safety service and reports
 * the outcome. The user name and the "dentify" value come from the launching intent's extras, not
 * from this screen. submit shows a progress dialog and calls the task manager. The result arrives
 * later in onUpdate, which closes that dialog and passes control to the success or failure
 * handler. Cancelling the dialog stops OpenSafeTask.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.OpenSafeTask;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class NewOpenSafeActivity extends SchoolActivity{

	private EditText equipmentEt;
	private EditText simnumEt;
	
	private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstance) 
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_new_open_safe);
		initTopTitle();
        equipmentEt = (EditText) findViewById(R.id.input_equipment);
        simnumEt = (EditText) findViewById(R.id.input_simnum);
        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
	}
	
	private void initTopTitle()
	{
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText("开启安全");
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
	
    private void submit()
	{
		Intent intent = getIntent();
		String userName = intent.getStringExtra("username");
		String dentify = intent.getStringExtra("dentify");
		// Field contents are sent as typed, with no emptiness check before the request.
		String deviceid = equipmentEt.getEditableText().toString();
		String devicesim = simnumEt.getEditableText().toString();
		showDialog(SubmitingDialgFragment.class);
		// Maps the account role to a type code: teacher 1, parent 3, visitor 5; when none of the
		// checks match, the default 1 is kept.
		String usertype = "1";
		if(isTeacher())
		{
			usertype = "1";
		}else if(isParent())
		{
			usertype = "3";
		}else if(isVisitor())
		{
			usertype = "5";
		}
		// An exception thrown while starting the request is printed and is not shown to the user.
		try
		{
			getTaskManager().openSafe(userName, usertype,deviceid, devicesim, dentify);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    @Override
	public void onUpdate(int what, BaseData data, boolean successed) 
	{
		
    	// Only update code 86 is handled; this screen ignores updates with any other code.
    	if(what == 86)
		{
			dismissDialog(SubmitingDialgFragment.class);
			if (successed)
			{
				onOpenSafeSucced(data);
				// On success two toasts appear: the short one from onOpenSafeSucced and then this
				// long notice.
				Toast.makeText(this, "您已成功提交“安全”业务订购，稍后您将收到10086下发的订购信息，敬请留意。", Toast.LENGTH_LONG).show();
				
			} else 
			{
				onOpenSafeFail(data);
			}
		}
	}
	
	private void onOpenSafeSucced(BaseData data) 
	{
		UIUtilities.showToast(this, "开启安全成功！");
	}
	
	private void onOpenSafeFail(BaseData data) 
	{
		// Assumes that failed updates carry a RemoteErrorData; it shows the exception's message
		// when there is one, and a fixed failure text otherwise.
		RemoteErrorData rdata = (RemoteErrorData) data;
		Exception e = rdata.getException();
		if (e != null)
		{
			UIUtilities.showToast(this, e.getMessage());
		} else {
			UIUtilities.showToast(this, "开启安全失败！");
		}
	}
	
	/**
	 * Progress dialog shown while submitting; cancelling it stops a running OpenSafeTask through
	 * the task manager.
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
			mTaskManager.stopTask(OpenSafeTask.class);
		}
	}
}
