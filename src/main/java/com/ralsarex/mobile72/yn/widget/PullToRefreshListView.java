/*
 * Wraps a ListView so that PullToRefreshBase can pull and refresh it. The list is built when the
 * base constructor calls createRefreshableView, and the shared isListAtStart and isListAtEnd tests
 * decide whether a pull may start. An empty view set on the list is first moved into the base's
 * content frame over the list. setAdapter and setOnItemClickListener pass straight through to the
 * inner list.
 */
package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.yn.widget.internal.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled past its first or last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new InternalListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isListAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isListAtEnd(getRefreshableView());
	}

	/**
	 * The wrapper is a LinearLayout and has no adapter of its own, so the call goes to the inner
	 * list.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** The list itself: an empty view set on it is placed inside the pull layout. */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// The view is first moved into the frame that holds the list, out of any parent it
			// had, and then given to ListView's own empty-view handling.
			placeEmptyView(emptyView);
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
