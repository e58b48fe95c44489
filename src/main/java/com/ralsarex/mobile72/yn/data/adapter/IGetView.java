/*
 * Builds or recycles the row view for one list position.
 */
package com.ralsarex.mobile72.yn.data.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IGetView {
    View getView(int position, View contentView, ViewGroup viewGroup);
}
