/*
 * Point-to-point dial screen with two ViewPager pages, contacts and teacher family numbers, kept
 * in step with two radio buttons. Tapping a radio moves the pager, and selecting a page checks its
 * radio and shows the title bar's add button only on page 1. Fragments send dial requests through
 * dop2pdial to the task manager, and the result returns through onUpdate, which closes the sending
 * dialog and shows the server summary or the failure. mTeacherFNumFragment, captured by the
 * adapter, serves the add button and the contact sync after request 100.
 */
package com.ralsarex.mobile72.yn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.Result;
import com.ralsarex.mobile72.yn.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.yn.fragment.main.P2pDialContactsFragment;
import com.ralsarex.mobile72.yn.fragment.main.TeacherFNumFragment;
import com.ralsarex.mobile72.yn.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.yn.utils.L;
import com.ralsarex.mobile72.yn.utils.UIUtilities;

public class P2pDialActivity extends SchoolActivity implements View.OnClickListener {

    private ViewPager mPager;

    private RadioButton mRadioContacts;

    private RadioButton mRadioFnum;

    private TeacherFNumFragment mTeacherFNumFragment;

    /**
     * Field initializer, so the adapter exists before onCreate calls setAdapter.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch (position) {
                case 0:
                    result = new P2pDialContactsFragment();
                    break;
                case 1:
                    // mTeacherFNumFragment is set when the pager builds or restores page 1. The add
                    // button and onActivityResult call into it, so both depend on this having
                    // happened.
                    mTeacherFNumFragment = new TeacherFNumFragment();
                    result = mTeacherFNumFragment;
                    break;
                // Unreachable in practice, since getCount limits positions to 0 and 1.
                default:
                    break;
            }

            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after
            // recreation, super returns it without calling getItem, so capturing it here keeps the
            // field on the live instance.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                mTeacherFNumFragment = (TeacherFNumFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    /**
     * Keeps the radios in step when the user swipes; rightViewText is the inherited title-bar
     * button, visible only on the family-number page.
     */
    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mRadioContacts.setChecked(true);
                    rightViewText.setVisibility(View.GONE);
                    break;
                case 1:
                    mRadioFnum.setChecked(true);
                    rightViewText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2pdial_activity);
        mPager = (ViewPager) findViewById(R.id.pager);
        mRadioContacts = (RadioButton) findViewById(R.id.radio_contacts);
        mRadioFnum = (RadioButton) findViewById(R.id.radio_fnum);

        mRadioContacts.setOnClickListener(this);
        mRadioFnum.setOnClickListener(this);
        mPager.setOnPageChangeListener(mPagerListener);
        mPager.setAdapter(mAdapter);

        setTitle(R.string.p2pdial);
        // The add button opens the fragment's editor with null, i.e. a new entry; it is visible
        // only while page 1 is selected.
        setRightButton(R.string.add_fn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTeacherFNumFragment.startEditActivity(null);
            }
        });
        // Hidden at start because page 0 is shown first and the page listener is not fired for the
        // initial page.
        rightViewText.setVisibility(View.GONE);
    }

    /**
     * Radio taps only move the pager; the page listener then sets the checked state and the add
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_contacts:
                mPager.setCurrentItem(0);
                break;
            case R.id.radio_fnum:
                mPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // 69: point-to-point dial request task
        if (what == 69) {
            dismissDialog(SendingDialogFragment.class);
            if (!successed) {
                L.e(this, "onCreateAlbumFail");
                onRequestFail(data);
            } else {
                ondialSuccess(data);
            }
        }
    }

    private void ondialSuccess(BaseData data) {
        Result result = (Result) data;
        // A null result skips the toast.
        if (result != null) {
            UIUtilities.showToast(this, result.getSummary());
        }
    }

    /**
     * Shows the sending dialog, then sends with studentid 0, e.g. dop2pdial(type, tel) becomes
     * dop2pdial(type, tel, 0).
     */
    public void dop2pdial(int type, String tel ) {
        showDialog(SendingDialogFragment.class);
        dop2pdial(type, tel, 0);
    }
    
    /**
     * Sends the request without showing a dialog; onUpdate still dismisses the sending dialog when
     * the result arrives.
     */
    public void dop2pdial(int type,String tel,long studentid)
    {
        getTaskManager().Teacherp2pDialRequest(type, tel, studentid);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK makes the family-number fragment sync its contacts; it
        // requires that fragment to be captured already.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 返回后同步通讯录
            mTeacherFNumFragment.syncContact();
        }
    }

    /**
     * Static nested class, so the FragmentManager can recreate it without an outer activity;
     * cancelling the dialog stops the dial request task.
     */
    public static class SendingDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending);
        }

        @Override
        protected void onCancel() {
            mTaskManager.stopTask(Teacherp2pDialRequestTask.class);
        }
    }
}
