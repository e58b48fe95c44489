/*
 * Turns the title bar into a class picker. Tapping the title opens a list popup of the account's
 * teacher or parent classes below the arrow, and picking one writes its id and name into the
 * account, retitles the activity and notifies the listener. The arrow rotates up when the list
 * opens and back down from the dismiss listener, so every way of closing it, including tapping
 * outside the modal popup, restores the arrow.
 */
package com.ralsarex.mobile72.yn.activity.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.base.SchoolActivity;
import com.ralsarex.mobile72.yn.data.adapter.UserClassListAdapter;
import android.widget.ListPopupWindow;

public class ClassPopupWindow {

    private SchoolActivity mActivity;

    private View mTitleView;

    private View mTitleArrowView;

    private UserClassListAdapter mClassAdapter;

    private ListPopupWindow mPopupWin;

    private Animation mRotateUpAnima;
    private Animation mRotateDownAnima;
    
    private OnClassChangedListener mListener;

    /**
     * All views are looked up and wired in the constructor, so the activity layout with title_name
     * and title_arrow must already be set when this is called.
     */
    public static ClassPopupWindow install(SchoolActivity activity, OnClassChangedListener listener) {
        ClassPopupWindow pw = new ClassPopupWindow(activity);
        pw.setOnClassChangedListener(listener);
        return pw;
    }
    
    private ClassPopupWindow(SchoolActivity activity) {
        mActivity = activity;
        mTitleView = mActivity.findViewById(R.id.title_name);
        mTitleArrowView = mActivity.findViewById(R.id.title_arrow);
        mActivity.setTitle(mActivity.getAccount().getClassName());

        mRotateUpAnima = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_up);
        mRotateDownAnima = AnimationUtils.loadAnimation(mActivity, R.anim.arrow_down);

        mPopupWin = new ListPopupWindow(mActivity);
        mPopupWin.setModal(true);
        mPopupWin.setVerticalOffset(6);
        mPopupWin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserClassListAdapter.UserClass item = mClassAdapter.getItem(position);
                switchClass(item);
            }
        });
        mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleArrowView.startAnimation(mRotateDownAnima);
            }
        });

        // The list is filled once, from the account; a user who is neither teacher nor parent gets
        // an empty adapter, and showPopupWindow then never opens the popup.
        mClassAdapter = new UserClassListAdapter(mActivity);
        if (mActivity.isTeacher()) {
            mClassAdapter.addData(mActivity.getAccount().getTeacherClass());
        } else if (mActivity.isParent()) {
            mClassAdapter.addData(mActivity.getAccount().getParentClass());
        }

        mPopupWin.setAdapter(mClassAdapter);
        mPopupWin.setAnchorView(mTitleArrowView);
        int popupWidth = (int) mActivity.getResources().getDimension(R.dimen.popup_window_width);
        mPopupWin.setContentWidth(popupWidth);
        // Shifts the popup left by half its width from the arrow's left edge, so a 200px width
        // gives an offset of -100.
        mPopupWin.setHorizontalOffset(-popupWidth / 2);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void showPopupWindow() {
        if (!mClassAdapter.isEmpty()) {
            mTitleArrowView.startAnimation(mRotateUpAnima);
            mPopupWin.show();
        }
    }
    
    /**
     * Picking the current class only closes the list; otherwise the account is updated before the
     * listener runs, so onClassChanged can read the new class id.
     */
    private void switchClass(UserClassListAdapter.UserClass item) {
        if (item.id == mActivity.getAccount().getClassId()) {
            mPopupWin.dismiss();
        } else {
            mActivity.getAccount().setClassId(item.id);
            mActivity.getAccount().setClassName(item.name);
            mActivity.setTitle(item.name);
            mPopupWin.dismiss();

            if (mListener != null) {
                mListener.onClassChanged();
            }
        }
    }
    
    public void setOnClassChangedListener(OnClassChangedListener listener) {
        mListener = listener;
    }

    public interface OnClassChangedListener {

        void onClassChanged();
    }
}
