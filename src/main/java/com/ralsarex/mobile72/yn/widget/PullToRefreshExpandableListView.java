/*
 * Wraps an ExpandableListView so that PullToRefreshBase can pull and refresh it. The base
 * constructor calls createRefreshableView to build the list, and decides whether a drag may start
 * through the shared isListAtStart and isListAtEnd tests. Any empty view set on the list is first
 * moved into the base's content frame, so it lies over the list inside the pull layout.
 */
package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralsarex.mobile72.yn.widget.internal.EmptyViewMethodAccessor;

/**
 * An ExpandableListView that refreshes when pulled past its first or last row.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView list = new InternalExpandableListView(context, attrs);
		// The id is set on the inner list, not on this wrapper layout.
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

	/** The list itself: an empty view set on it is placed inside the pull layout. */
	private class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Placing comes first: placeEmptyView takes the view out of any other parent and adds
			// it to the frame that holds the list, and then the list's own empty-view handling
			// takes over.
			placeEmptyView(emptyView);
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
