/*
 * Callback that receives the clicked view together with its User.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.view.View;

import com.ralsarex.mobile72.yn.data.shequ.User;

public interface OnUserProfileImageClick {
	public void onClick(View v,User user);
}
