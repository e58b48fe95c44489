package com.ralsarex.mobile72.yn.widget.quickbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsarex.mobile72.yn.R;

/**
 * A ListView that draws a section header (layout widget_pinned_header, with a group_title
 * TextView) over its top edge. The adapter says per row whether the header is gone, shown, or
 * pushed up by the next section, and fills it in; the owner calls
 * {@link #configureHeaderView(int)} with the first visible row whenever the list scrolls.
 */
public class PinnedHeaderListView extends ListView {

	/** Implemented by the adapter of a PinnedHeaderListView. */
	public interface PinnedHeaderAdapter {
		/** 0: no header, 1: header at the top, 2: header pushed up by the next section. */
		int getPinnedHeaderState(int position);

		/** Fills the header for the section of the row. */
		void configurePinnedHeader(View header, int position);
	}

	private static final int STATE_GONE = 0;
	private static final int STATE_VISIBLE = 1;
	private static final int STATE_PUSHED_UP = 2;

	private final View mHeaderView;
	private PinnedHeaderAdapter mAdapter;
	private boolean mHeaderVisible;
	private boolean mNeedTopFlag = true;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.widget_pinned_header, this, false);
	}

	/**
	 * With false no header is drawn while the list rests at its very top, where the first row
	 * shows its own section title.
	 */
	public void setIsNeedTopFlag(boolean need) {
		mNeedTopFlag = need;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
		mHeaderVisible = false;
	}

	/** Places and fills the header for the given first visible row. */
	public void configureHeaderView(int position) {
		if (mAdapter == null) {
			mHeaderVisible = false;
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		View first = getChildAt(0);
		if (!mNeedTopFlag && position == 0 && first != null && first.getTop() >= getPaddingTop()) {
			state = STATE_GONE;
		}
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		switch (state) {
		case STATE_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			mHeaderView.layout(0, 0, width, height);
			mHeaderVisible = true;
			break;
		case STATE_PUSHED_UP:
			int bottom = first == null ? height : first.getBottom();
			int y = bottom < height ? bottom - height : 0;
			mAdapter.configurePinnedHeader(mHeaderView, position);
			mHeaderView.layout(0, y, width, y + height);
			mHeaderVisible = true;
			break;
		case STATE_GONE:
		default:
			mHeaderVisible = false;
			break;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
