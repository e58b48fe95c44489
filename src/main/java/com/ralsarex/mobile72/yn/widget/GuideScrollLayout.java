/*
 * Pages its children horizontally by scrolling itself. Each child is measured to the layout's full
 * size and placed one width to the right of the previous one, so the shown page's scroll offset is
 * mCurrentPage times the width. onInterceptTouchEvent takes a gesture from the children once it
 * passes the touch slop. onTouchEvent drags the content and picks a page on release. snapToPage
 * then animates there through mScroller, which computeScroll steps on each frame.
 */
package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, each as wide as the layout, and shows one at a time:
 * a horizontal swipe moves to the next or the previous page and snaps.
 */
public class GuideScrollLayout extends ViewGroup {

	/**
	 * Fling speed in pixels per second above which a release moves one page, however far the
	 * finger dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	protected final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	protected int mCurrentPage;
	private float mLastX;
	private float mDownX;
	private boolean mDragging;

	public GuideScrollLayout(Context context) {
		this(context, null);
	}

	public GuideScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutPages();
		// Every layout jumps straight to the current page, so a size change keeps the same page in
		// view.
		scrollTo(mCurrentPage * getWidth(), 0);
	}

	/**
	 * Places the children side by side, each at its measured size.
	 */
	protected void layoutPages() {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			// A touch that lands while a snap is still animating is taken at once, so the children
			// never get that down event.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the down point counts. mLastX is reset so that
			// dragging starts from here, not from the down point.
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = event.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastX - event.getX());
			mLastX = event.getX();
			// Dragging is clamped between the first and last page, e.g. three pages of 480 pixels
			// allow scroll offsets from 0 to 960.
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int page;
			// A positive velocity means the finger moved right, which brings in the previous page.
			if (velocity > SNAP_VELOCITY) {
				page = mCurrentPage - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				page = mCurrentPage + 1;
			} else {
				// A slow release rounds to the nearest page. At a width of 480, scrollX 300 gives
				// (300 + 240) / 480 = page 1.
				page = getWidth() == 0 ? mCurrentPage : (getScrollX() + getWidth() / 2) / getWidth();
			}
			snapToPage(page);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private void snapToPage(int page) {
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = mCurrentPage * getWidth() - getScrollX();
		// The animation lasts one millisecond per pixel, e.g. 200 pixels take 200 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The page passed here is already clamped, and the animation has only started.
		onPageChanged(mCurrentPage);
	}

	/**
	 * Called after a swipe has picked the page to snap to; nothing here.
	 */
	protected void onPageChanged(int page) {
	}
}
