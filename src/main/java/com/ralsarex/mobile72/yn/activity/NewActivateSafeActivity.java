/*
 * Collects a phone number and a verification code and then hands both to NewOpenSafeActivity. The
 * code is requested through the task manager, and the answer arrives in onUpdate under code 12. A
 * successful answer unlocks the submit button's path and starts a 30-second countdown that keeps
 * the request button disabled. Submitting before a code has been requested successfully only shows
 * a toast.
 */
package com.ralsarex.mobile72.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.utils.UIUtilities;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

public class NewActivateSafeActivity extends BaseActivity {
    private TextView title_tv;
    private ImageView back_iv, set_iv;
    private EditText userNameEt;
    private EditText dentifyEt;
    private Button getDentifyBtn, submitBtn;
    /**
     * Set to 1 only after a successful code request; submit checks it before opening the next
     * screen.
     */
    private int isClick = 0;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_new_activate_safe);

        initTopTitle();

        userNameEt = (EditText) findViewById(R.id.input_phone);
        dentifyEt = (EditText) findViewById(R.id.input_get_code);

        getDentifyBtn = (Button) findViewById(R.id.get_code);
        getDentifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGetVCode();
            }
        });
        submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isClick == 0) {
                    UIUtilities.showToast(NewActivateSafeActivity.this,
                            "请获取验证码！");
                }else {
                    String userName = userNameEt.getEditableText().toString();
                    String dentify = dentifyEt.getEditableText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("username", userName);
                    intent.putExtra("dentify", dentify);
                    intent.setClass(NewActivateSafeActivity.this, NewOpenSafeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * An empty phone number shows a toast and sends no request. Otherwise the loading dialog is
     * shown until onUpdate dismisses it.
     */
    private void doGetVCode() {
        String username = userNameEt.getEditableText().toString();
        if (TextUtils.isEmpty(username)) {
            UIUtilities.showToast(this, R.string.username_null);
            return;
        }
        showDialog(LoadingDialogFragment.class);
        getTaskManager().getVCode(username, 1);
    }

    /**
     * Seconds the request-code button stays disabled after a code is sent.
     */
    private static final int DISABLE_TIME = 30;
    private int mTime;

    private Handler mHander = new Handler();
    private Runnable mDelayedBtnEnable = new Runnable() {

        // The button shows the current count, then the count is decremented and the runnable
        // reposts itself every second. Starting at 30, it shows 30 down to 1, and on the 31st run
        // mTime is 0, so the button is re-enabled with its normal label about 30 seconds later.
        @Override
        public void run() {
            if (mTime == 0) {
                getDentifyBtn.setEnabled(true);
                getDentifyBtn.setText(R.string.get_varification_code);
            } else {
                getDentifyBtn.setText(getString(
                        R.string.get_vocde_delayed_format, String
                                .valueOf(mTime--)));
                mHander.postDelayed(this, 1000);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so the runnable does not touch the button after the
        // activity is destroyed.
        mHander.removeCallbacks(mDelayedBtnEnable);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // 12 is the response code of the getVCode request; other codes are ignored.
        if (what == 12) {
            dismissDialog(LoadingDialogFragment.class);
            if (successed) {
                onGetVCodeSucced(data);
            } else {
                onGetVCodeFail(data);
            }
        }
    }

    private void onGetVCodeSucced(BaseData data) {
        isClick = 1;
        delayedEnableBtn();

        new CustomDialog(this).setTitle(R.string.notice).setMessage(
                R.string.get_vcode_succed_notice).setPositiveButton(
                R.string.ok, null).show();
    }

    private void onGetVCodeFail(BaseData data) {
        onRequestFail(data);
    }

    /**
     * Disables the button before the first tick and resets the count, so a second success restarts
     * the countdown from 30.
     */
    private void delayedEnableBtn() {
        getDentifyBtn.setEnabled(false);
        mTime = DISABLE_TIME;
        mHander.post(mDelayedBtnEnable);
    }

    public static class LoadingDialogFragment extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.geting_vcode);
        }

        @Override
        protected void onCancel() {
            // Cancelling the loading dialog stops every running task of this task manager, not
            // only the code request.
            mTaskManager.stopAll();

        }
    }

    private void initTopTitle() {
        back_iv = (ImageView) findViewById(R.id.back);
        set_iv = (ImageView) findViewById(R.id.set);
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("开启安全");
        set_iv.setVisibility(View.GONE);
        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }
}
