/*
 * Composes and sends a text message, either as a new message to contacts picked from an expandable
 * list in a sliding drawer, or as a reply to sender ids passed in the intent. onCreate builds the
 * views (init), then reads the intent (handleIntent, which sets mSmsType and creates the adapter),
 * then sets the title from that type, and that order is required. For new messages the contact
 * list is fetched from the server when no earlier sync time is stored and the network is up; it is
 * saved to the local data source on a background task and then loaded back into the adapter.
 * Otherwise the list is loaded from local storage at once. Sending goes through
 * RequestUtils.SendSmsBuilder and the task manager, and both send and sync results come back
 * through onUpdate.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.BaseActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.ListSmsContact;
import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.data.SmsContactGroup;
import com.ralsarex.mobile72.yn.data.adapter.SmsContactListAdapter;
import com.ralsarex.mobile72.yn.data.adapter.SmsContactListAdapter.ChooseMode;
import com.ralsarex.mobile72.yn.data.adapter.SmsContactListAdapter.OnContactSelectedChangedListener;
import com.ralsarex.mobile72.yn.data.adapter.SmsContactListAdapter.ShowMode;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.task.network.RequestUtils;
import com.ralsarex.mobile72.yn.task.network.SendSmsTask;
import com.ralsarex.mobile72.yn.utils.DateUtils;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

import java.util.Collections;
import java.util.List;

public class WriteSmsActivity extends BaseActivity {

    /**
     * handleIntent accepts only these two actions; for any other action it logs and calls
     * finish().
     */
    private static final String ACTION_NEW = "action_new";
    private static final String ACTION_REPLY = "action_reply";

    /**
     * Extra keys are private, so callers must build intents with getNewSmsIntent or
     * getReplySmsIntent.
     */
    private static final String EXTRAS_SMS_CONTENT = "extras_sms_content";
    private static final String EXTRAS_SMS_TYPE = "extras_sms_type";
    private static final String EXTRAS_SENDER_IDS = "extras_sender_id";
    private static final String EXTRAS_SENDER_NAMES = "extras_sender_name";
    private static final String EXTRAS_SMS_BOX = "extras_sms_box";
    private static final String EXTRAS_SMS_ID = "extras_sms_id";

    private TextView mSmsReceiversNameView;
    private View mSmsReceiversLayout;
    private ExpandableListView mExpandListView;
    private SlidingDrawer mDrawer;
    private EditText mSmsEditText;
    private TextView mLimitNumberView;
    /**
     * Limit read from resources; the counter shows this minus the current text length, so with a
     * limit of 70 and 75 characters typed it shows -5.
     */
    private int mLimitNumber;
    private Button mSubmit;
    private CheckBox mCheckBoxAll;
    private View mCheckAllView;
    private View mSyncView;
    private View mSyncProgress;
    private TextView mSyncTextView;
    
    private String action;    
    private int mSmsBox;
    /**
     * The type actually sent; for replies handleIntent overwrites it by user type, so the replied
     * message's type is kept in mSmsBoxType.
     */
    private int mSmsType;
    private int mSmsBoxType;
    private long mReplyedSmsId;
    /**
     * 0 sends to mReceiverIds, 1 sends to mReceivedClassIds; new messages take it from the
     * adapter, replies fix it at 0.
     */
    private int mSendMode;
    private String mReceivedClassIds;
    private String mReceiverIds;
    // The outbox opened once the send succeeds: this screen must still be there to get the result.
    private Intent mOutbox;

    private SmsContactListAdapter mAdapter;
    
    private ImageView back_iv;
	private ImageView set_iv;
	private TextView title_tv;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed from the whole text after every edit, so pasting and deleting update the
            // count the same way as typing.
            mLimitNumberView.setText(new StringBuilder(String.valueOf(String.valueOf(mLimitNumber
                    - s.toString().length()))).append("个字").toString());
        }
    };

    /**
     * Calls sendSms directly, without the receiver checks that the submit listener in onCreate
     * runs first.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sendSms();
        }
    };

    /**
     * Closing the drawer fires its close listener, which copies the selected contact names into
     * the receivers line.
     */
    private OnClickListener mOnClickListener2 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mDrawer.close();
        }
    };

    /**
     * smsType later drives the title, the contact type and whether the type-choice dialog appears;
     * smsContent prefills the editor.
     */
    public static Intent getNewSmsIntent(Context from, int smsType, String smsContent) {
        Intent intent = new Intent(from, WriteSmsActivity.class);
        intent.setAction(ACTION_NEW);
        intent.putExtra(EXTRAS_SMS_TYPE, smsType);
        intent.putExtra(EXTRAS_SMS_CONTENT, smsContent);
        return intent;
    }

    /**
     * The sender ids of the replied message become the receivers; smsId is passed on as the
     * replied message id when sending.
     */
    public static Intent getReplySmsIntent(Context from, long smsId, String smsSenderIds,
            String smsSenderNames, int smsType, int smsBox) {
        Intent intent = new Intent(from, WriteSmsActivity.class);
        intent.setAction(ACTION_REPLY);
        intent.putExtra(EXTRAS_SMS_ID, smsId);
        intent.putExtra(EXTRAS_SENDER_IDS, smsSenderIds);
        intent.putExtra(EXTRAS_SENDER_NAMES, smsSenderNames);
        intent.putExtra(EXTRAS_SMS_TYPE, smsType);
        intent.putExtra(EXTRAS_SMS_BOX, smsBox);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.write_sms);
        // init must run before handleIntent, which writes into views that init looks up;
        // initTopTitle must follow handleIntent, because setTitleText throws unless mSmsType is
        // already set to a listed type.
        init();
        handleIntent();
        initTopTitle();
        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
            // 发送之前，对发送对象验证
            String action = getIntent().getAction();
            // A reply has fixed receivers from the intent, so only their presence is checked.
            if(ACTION_REPLY.equals(action)){
                if(TextUtils.isEmpty(mReceiverIds)) {
                    UIUtilities.showToast(WriteSmsActivity.this, R.string.receiver_is_null);
                    return;
                }
            } else if (ACTION_NEW.equals(action)) {
                // The adapter's send mode decides which field receives the selected ids; for a
                // mode other than 0 or 1 nothing is checked and both fields keep their earlier
                // values.
                mSendMode = mAdapter.getSendMode();
                if (mSendMode == 0) {
                    mReceiverIds = mAdapter.getSelectedContactIds();
                    if (TextUtils.isEmpty(mReceiverIds)) {
                        UIUtilities.showToast(WriteSmsActivity.this, R.string.please_choose_contact);
                        return;
                    }
                } else if (mSendMode == 1) {
                    mReceivedClassIds = mAdapter.getSelectedContactIds();
                    if (TextUtils.isEmpty(mReceivedClassIds)) {
                        UIUtilities.showToast(WriteSmsActivity.this, R.string.please_choose_contact);
                        return;
                    }
                }
            }
        	// Type 99 makes the user pick a concrete type before sending: notice, comment and
        	// homework set types 2, 3 and 10, which setTitleText maps to those titles. Dismissing
        	// the dialog without a choice sends nothing.
        	if(mSmsType == 99) {                
                View layout = getLayoutInflater().inflate(R.layout.send_sms_type,null);
                final Dialog dialog = new AlertDialog.Builder(WriteSmsActivity.this).create();
                dialog.show();
                // The content view is set after show(), because AlertDialog installs its own
                // layout when it is first shown and would replace a view set earlier.
                dialog.getWindow().setContentView(layout);
    			LinearLayout noticeType =(LinearLayout) layout.findViewById(R.id.layout_send_notice);
    			LinearLayout commentType = (LinearLayout) layout.findViewById(R.id.layout_send_comment);
    			LinearLayout homeworkType = (LinearLayout) layout.findViewById(R.id.layout_send_homework);
    			noticeType.setOnClickListener(new View.OnClickListener() {					
    				@Override
    				public void onClick(View v) {
                        mSmsType = 2;
                        dialog.dismiss();
                        // Opened only after a successful send (see sendSmsSucced).
                        mOutbox = SmsBoxActivity.getIntent(WriteSmsActivity.this, 99, 2, 2);
                        sendSms();
    				}
    			});
    			commentType.setOnClickListener(new OnClickListener() {					
    				@Override
    				public void onClick(View v) {
                        mSmsType  = 3;
                        dialog.dismiss();
                        mOutbox = SmsBoxActivity.getIntent(WriteSmsActivity.this, 99, 2, 2);
                        sendSms();
    				}
    			});
    			homeworkType.setOnClickListener(new OnClickListener() {					
    				@Override
    				public void onClick(View v) {
                        mSmsType  = 10;
                        dialog.dismiss();
                        mOutbox = SmsBoxActivity.getIntent(WriteSmsActivity.this, 99, 2, 2);
                        sendSms();
    				}
    			});
        	} else if (mSmsType == 1) {
                    mOutbox = SmsBoxActivity.getIntent(WriteSmsActivity.this, 1, 5, 1);
                    sendSms();
                } else {
                    sendSms();
                }
        }
     });
        // Replies already carry their receivers, so the contact list is only prepared for new
        // messages.
        if(isNeedSmsContact()){
            // Without the network and with no earlier sync, the local list is loaded anyway and
            // may be empty until the sync view is tapped.
            if (shouldSyncSmsContact() && isNetworkAvailable()) {
                syncSmsContact();
            } else {
                loadLocalContacts();
            }
        }
    }
    
	/**
	 * The back icon finishes the screen; the right icon opens a message box only for types 99 and
	 * 1, and for other types tapping it does nothing.
	 */
	private void initTopTitle() {
		back_iv = (ImageView) findViewById(R.id.back);
		set_iv = (ImageView) findViewById(R.id.set);
		set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_message_bg));
		title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(setTitleText());
		
		set_iv.setVisibility(View.VISIBLE);
		back_iv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		set_iv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mSmsType == 99) {
					startActivity(SmsBoxActivity.getIntent(WriteSmsActivity.this, 99, 2, 2));
		    	} else if (mSmsType == 1) {
		    		startActivity(SmsBoxActivity.getIntent(WriteSmsActivity.this, 1, 2, 1));
		    	}
			}
		});
	}

    private void init() {
        // Used both for the initial counter text here and for the running count in mTextWatcher.
        mLimitNumber = getResources().getInteger(R.integer.sms_content_limit_number);
        mLimitNumberView = (TextView) findViewById(R.id.textView_limit_number);
        mLimitNumberView.setText(new StringBuilder(String.valueOf(String.valueOf(mLimitNumber)))
                .append("个字").toString());
        mSmsReceiversLayout = findViewById(R.id.sms_receivers_layout);
        mSmsReceiversNameView = (TextView) findViewById(R.id.sms_receivers);
        
        mDrawer = (SlidingDrawer)findViewById(R.id.drawer);
        mExpandListView = (ExpandableListView) mDrawer.findViewById(R.id.sms_contact_list);
        // The drawer's own button only closes it; the selection stays in the adapter until
        // sending.
        mSubmit = (Button) mDrawer.findViewById(R.id.submit_btn);
        mSubmit.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDrawer.close();
            }
        });
        
        mCheckBoxAll = (CheckBox) findViewById(R.id.sms_choose_all_contact); // 全选按钮
        mCheckAllView = findViewById(R.id.sms_choose_all_layout);
        // Starting label with zero selected; the checkbox is handed to the adapter, which gets it
        // in handleIntent.
        mCheckBoxAll.setText("全选（已选择0人）");
        mSmsEditText = (EditText) findViewById(R.id.editText_sms_content);
        mSmsEditText.addTextChangedListener(mTextWatcher);
        mSyncView = findViewById(R.id.sms_sync_contact_view);
        mSyncProgress = findViewById(R.id.sync_progress_bar);
        mSyncTextView = (TextView) findViewById(R.id.sms_sync_text);
        // Manual resync: clears the select-all state and label now, and the list refills when the
        // save task finishes and reloads.
        mSyncView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                syncSmsContact();
                mCheckBoxAll.setChecked(false);
                mCheckBoxAll.setText("  全选（已选择0人）");
            }
        });
        mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            
            @Override
            public void onDrawerClosed() {
                // Only reachable for new messages, since replies hide the drawer in handleIntent.
                mSmsReceiversNameView.setText(mAdapter.getSelectedContactName());
            }
        });
    }

    private void handleIntent() {
        action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        if (ACTION_NEW.equals(action)) {
            // getInt returns 0 when the extra is missing, and 0 is not a type that setTitleText or
            // getSmsContactType accept, so both would throw.
            mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
            String initContent = extras.getString(EXTRAS_SMS_CONTENT);
            mSmsEditText.setText(initContent);
            if (mSmsType == 99) {
            	mSmsEditText.setHint("请输入通知、评语或作业内容");
            }
            
            // Contact type 2 uses the adapter constructor without a choose mode and type 1 uses
            // multi choice; in both cases a group expands when all its contacts are selected and
            // collapses when deselected.
            if (isTeacher()) {
                int contactType = getSmsContactType();
                if (contactType == 2) {
                    mAdapter = new SmsContactListAdapter(WriteSmsActivity.this,
                            ShowMode.All, mCheckBoxAll);
                    mAdapter
                            .setOnContactSelectedChangedListener(new OnContactSelectedChangedListener() {
                                
                                public void onContactGroupSelectedChanged(boolean selecteAll, int gruop) {
                    
                                    if (selecteAll) {
                                        mExpandListView.expandGroup(gruop);
                                    } else {
                                        mExpandListView.collapseGroup(gruop);
                                    }
                                }
                            });
                } else if (contactType == 1) {
                    mAdapter = new SmsContactListAdapter(WriteSmsActivity.this,
                            ShowMode.All, ChooseMode.MULTI, false, mCheckBoxAll);
                    mAdapter
                            .setOnContactSelectedChangedListener(new OnContactSelectedChangedListener() {
                                
                                @Override
                                public void onContactGroupSelectedChanged(boolean selecteAll, int gruop) {
                                    if (selecteAll) {
                                        mExpandListView.expandGroup(gruop);
                                    } else {
                                        mExpandListView.collapseGroup(gruop);
                                    }
                                }
                            });
                }
                // Toggles the checkbox first, then applies its new state to every contact in the
                // adapter.
                mCheckAllView.setOnClickListener(new OnClickListener() {
                    
                    public void onClick(View v) {
                        mCheckBoxAll.setChecked(!mCheckBoxAll.isChecked());
                        mAdapter.selecteAllContact(mCheckBoxAll.isChecked());
                    }
                });
            } else if (isParent()) {// 家长的发短信模式
                // Parents choose a single contact in radio mode, so select-all is hidden.
                mAdapter = new SmsContactListAdapter(WriteSmsActivity.this, ShowMode.All,
                        ChooseMode.RADIO, false, mCheckBoxAll);
                mCheckAllView.setVisibility(View.GONE);
            }
            
            // Attached before any contacts exist; LoadContacts fills it later through
            // setSmsContactGroups.
            mExpandListView.setAdapter(mAdapter);
        } else if (ACTION_REPLY.equals(action)) { // 只有回复才需要填充收件人
            mSmsType = extras.getInt(EXTRAS_SMS_TYPE);
            mSmsBox = extras.getInt(EXTRAS_SMS_BOX);
            mReceiverIds = extras.getString(EXTRAS_SENDER_IDS);
            mReplyedSmsId = extras.getLong(EXTRAS_SMS_ID);
            String receiverNames = extras.getString(EXTRAS_SENDER_NAMES);
            mSmsReceiversLayout.setVisibility(View.VISIBLE);
            mSmsReceiversNameView.setText(receiverNames);
            // The drawer is hidden because the receivers come from the intent and cannot be
            // changed.
            mDrawer.setVisibility(View.GONE);
            // 保存原短信类型，发送时据此调整短信类型
            mSmsBoxType = mSmsType;
            // Teacher replies go out as type 1 and parent replies as type 8; other user types keep
            // the replied message's type.
            if (isTeacher()) {
                mSmsType = 1;
            } else if (isParent()) {
                mSmsType = 8;
            }
            // Mode 0 makes sendSms use the receiver ids copied from the intent.
            mSendMode = 0;
        } else {
            L.e(this, "unknow action" + action);
            finish();
        }
    }
    
    /**
     * Maps each accepted type to a title; 6 and 7 share the reply title, and any other type throws
     * IllegalStateException, which ends onCreate.
     */
    private String setTitleText(){
    	String titleText;
    	switch(mSmsType) {
        case 1://老师回复
        	titleText = getString(R.string.job_sms);
        	break;
        case 2:
        	titleText = getString(R.string.notice);
            break;
        case 3:
        	titleText = getString(R.string.student_comment);
        	break;
        case 4:
        	titleText = getString(R.string.exam_scores);
        	break;
        case 6:
        case 7:
        	titleText = getString(R.string.reply);
        	break;
        case 8://家长回复
        	titleText = getString(R.string.contact_teacher);
        	break;
        case 10:
        	titleText = getString(R.string.homework);
            break;
        case 99:
        	titleText = "发消息";
            break;
        default:
            throw new IllegalStateException("unknow sms type:" + mSmsType);
    	}
    	return titleText;
    }

    // 1：工作短信联系人，2：家校短信联系人
    private int getSmsContactType() {

        // Checked in order: type 1 always gives 1 even for a parent; the listed types, or any
        // parent, give 2; a teacher with another type such as 8 throws.
        int contactType;
        if (mSmsType == 1) {
            contactType = 1;
        } else if (mSmsType == 99 || mSmsType == 3 || mSmsType == 4 || mSmsType == 10 || mSmsType == 2 || isParent()) {
            contactType = 2;
        } else {
            throw new IllegalStateException("unknow sms type");
        }
        return contactType;
    }

    private boolean isNeedSmsContact() {
        return !ACTION_REPLY.equals(action);
    }

    /**
     * Sync is needed only when the stored last-sync time for that contact type is 0; the save
     * tasks write that time after a successful insert.
     */
    private boolean shouldSyncSmsContact() {

        boolean shouldSync = true;
        int type = getSmsContactType();
        if (type == 2) {
            if (getAccountManager().getAccount().getLastSyncHomeSmsContact() != 0) {
                shouldSync = false;
            }
        } else if (type == 1) {
            if (getAccountManager().getAccount().getLastSyncJobSmsContact() != 0) {
                shouldSync = false;
            }
        } else {
            shouldSync = false;
        }

        return shouldSync;
    }

    private void syncSmsContact() {// 同步数据
        mSyncTextView.setText(R.string.syncing_contact);
        mSyncProgress.setVisibility(View.VISIBLE);
        // Shows progress now; onUpdate hides it when the result arrives with what 11.
        mTaskManager.getSmsContact(getSmsContactType(), 0, 0L, "");
    }

    private void sendSms() {
        String smsContent = mSmsEditText.getEditableText().toString();
        // Empty text only shows a toast; no dialog or request is started.
        if (TextUtils.isEmpty(smsContent)) {
            UIUtilities.showToast(WriteSmsActivity.this, R.string.sms_content_null);
        } else {
            showDialog(SendingDialogFragment.class);
            RequestUtils.SendSmsBuilder builder = new RequestUtils.SendSmsBuilder();
            // A type 7 message is sent as type 2 when the replied message was type 2; new messages
            // never match, because mSmsBoxType is only set for replies.
            if(mSmsType == 7 && 2 == mSmsBoxType){
            	mSmsType = 2;
            }
            builder.setReplyedSmsId(mReplyedSmsId);
            builder.setSmsType(mSmsType);
            builder.setSendMode(mSendMode);
            builder.setSenderId(getAccountManager().getAccount().getUserId());
            // Null ids become empty strings, so the builder always receives both receiver fields
            // whichever send mode is used.
            if (mReceiverIds == null)
                mReceiverIds = "";
            builder.setReceiverIds(mReceiverIds);
            if (mReceivedClassIds == null)
                mReceivedClassIds = "";
            builder.setReceivedClassIds(mReceivedClassIds);
            builder.setContent(smsContent);
            // The send time is the device's current time when the request is built.
            builder.setSendTime(DateUtils.nowToString(DateUtils.FORMAT_SEND_SMS));
            Log.e("^^^^^^^^^^smsType^^^^^^^^^", mSmsType+"");
            // Runs asynchronously; the result comes back through onUpdate with what 10.
            mTaskManager.sendSms(builder.build());
        }
    }

    /**
     * Progress dialog shown while a send runs; cancelling it stops the running SendSmsTask through
     * the task manager.
     */
    public static class SendingDialogFragment extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.sending);
        }

        @Override
        protected void onCancel() {
            mTaskManager.stopTask(SendSmsTask.class);
        }

    }

    @Override
    public void onUpdate(int what, BaseData result, boolean succed) {
        if (what == 10) {
            dismissDialog(SendingDialogFragment.class);
            if (!succed) {
                L.e(this, "send sms fail");
                onRequestFail(result);
            } else {
                sendSmsSucced(result);
            }
        } else if (what == 11) {
            mSyncTextView.setText(R.string.sync_contact);
            mSyncProgress.setVisibility(View.GONE);
            if (!succed) {
                L.e(this, "sync sms contact fail");
                onRequestFail(result);
            } else {
                // The contact type is worked out again from mSmsType to pick the table the synced
                // contacts are saved to.
                if (getSmsContactType() == 2) {
                    syncHomeSmsContactsSucced(result);
                } else if (getSmsContactType() == 1) {
                    syncJobSmsContactsSucced(result);
                }

            }
        }
    }

    private void sendSmsSucced(BaseData data) {
        L.d(this, "sendSmsSucced");
        Result result = (Result) data;
        dismissDialog(SendingDialogFragment.class);
        // The request itself went through, but the server's Result can still report failure; then
        // the screen stays open with the text kept so the user can retry.
        if (result.isSucced()) {
            UIUtilities.showToast(this, R.string.sms_send_succed);
            if (mOutbox != null) {
                // Started before finish() so the outbox replaces this screen after a successful
                // send.
                startActivity(mOutbox);
            }
            finish();
        } else {
            UIUtilities.showToast(this, R.string.sms_send_failed);
        }
    }

    private void sendSmsFailed() {
        dismissDialog(SendingDialogFragment.class);
        UIUtilities.showToast(this, R.string.sms_send_failed);
    }

    private void syncHomeSmsContactsSucced(BaseData result) {
        L.d(this, "syncHomeSmsContactsSucced");
        ListSmsContact contacts = (ListSmsContact) result;
        // Saving runs on a background thread; on success the task reloads the list from local
        // storage.
        new SaveHomeSmsContactTask(contacts.getSmsContact()).execute();
    }

    private void syncJobSmsContactsSucced(BaseData result) {
        L.d(this, "syncJobSmsContactsSucced");
        ListSmsContact contacts = (ListSmsContact) result;
        new SaveJobSmsContactTask(contacts.getSmsContact()).execute();
    }

    private void loadLocalContacts() {
        L.d(this, "loadLocalContacts");
        new LoadContacts().execute(getSmsContactType());
    }

    /**
     * Queries the local contact groups for the given contact type off the main thread; a type
     * other than 1 or 2 gives an empty list.
     */
    private class LoadContacts extends AsyncTask<Integer, Void, List<SmsContactGroup>> {

        @Override
        protected List<SmsContactGroup> doInBackground(Integer... params) {
            List<SmsContactGroup> groups;
            switch (params[0]) {
                case 1:
                    groups = mDataSource.getJobSmsContactGroups(
                            getAccountManager().getAccount().getAccountName(), false, false);
                    break;
                case 2:
                    groups = mDataSource.getHomeSmsContactGroups(
                            getAccountManager().getAccount().getAccountName(), false, false);
                    break;
                default:
                    groups = Collections.emptyList();
                    break;
            }
            return groups;
        }

        @Override
        protected void onPostExecute(List<SmsContactGroup> result) {
            mExpandListView.setVisibility(View.VISIBLE);
            // The list is shown and filled on the main thread once the query returns.
            mAdapter.setSmsContactGroups(result);
        }
    }

    private class SaveHomeSmsContactTask extends AsyncTask<Void, Void, Boolean> {

        private List<SmsContactGroup> groups;

        SaveHomeSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // After a successful insert, the current time is stored as the last home-contact sync,
            // which makes shouldSyncSmsContact false from then on; the account is then synced.
            boolean saveSucced = mDataSource.insertHomeSmsContact(getAccountManager().getAccount()
                    .getAccountName(), groups);
            if (saveSucced) {
                mDataSource.updateAccountSyncHSContactTime(getAccountManager().getAccount()
                        .getAccountName(), System.currentTimeMillis());
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed save stores no sync time and does not reload, so the next launch tries the
            // network sync again.
            if (result) {
                loadLocalContacts();
            }
        }
    }

    private class SaveJobSmsContactTask extends AsyncTask<Void, Void, Boolean> {

        private List<SmsContactGroup> groups;

        SaveJobSmsContactTask(List<SmsContactGroup> groups) {
            this.groups = groups;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Same flow as the home contact task, but it writes the job-contact table and the
            // job-contact sync time.
            boolean saveSucced = mDataSource.insertJobSmsContact(getAccountManager().getAccount()
                    .getAccountName(), groups);
            if (saveSucced) {
                mDataSource.updateAccountSyncJSContactTime(getAccountManager().getAccount()
                        .getAccountName(), System.currentTimeMillis());
                mAccountManager.sync(true);
            }
            return saveSucced;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadLocalContacts();
            }
        }

    }

    public boolean isTeacher() {
        // User type 1 counts as teacher and type 3 as parent; any other user type is neither, and
        // handleIntent creates no adapter for it.
        return getAccountManager().getAccount().getUserType() == 1;
    }

    public boolean isParent() {
        return getAccountManager().getAccount().getUserType() == 3;
    }

}
