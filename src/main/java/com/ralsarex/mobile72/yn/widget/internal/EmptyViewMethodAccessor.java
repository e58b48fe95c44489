/*
 * Exposes two setters for a list's empty view, one public and one internal.
 */
package com.ralsarex.mobile72.yn.widget.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);
	void setEmptyView(View emptyView);
	
}
