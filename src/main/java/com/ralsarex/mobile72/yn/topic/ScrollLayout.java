package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages of the topic grid side by side, each as wide as the layout, one shown at a time. A
 * horizontal swipe moves to the next or previous page and snaps; every page change is reported to
 * the PageListener.
 */
public class ScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastX;
	private float mDownX;
	private boolean mDragging;
	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	/**
	 * Shows page whichScreen at once, kept within the pages there are, and reports it.
	 */
	public void setToScreen(int whichScreen) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		notifyPage();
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
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Pages rebuilt with fewer children keep the last page that still exists in view.
		mCurScreen = Math.max(0, Math.min(mCurScreen, getChildCount() - 1));
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * Takes the gesture from the grids only once it has moved sideways past the touch slop, so
	 * taps and long presses still reach the grid cells.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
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
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int page;
			if (velocity > SNAP_VELOCITY) {
				page = mCurScreen - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				page = mCurScreen + 1;
			} else {
				page = getWidth() == 0 ? mCurScreen : (getScrollX() + getWidth() / 2) / getWidth();
			}
			snapToScreen(page);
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

	private void snapToScreen(int whichScreen) {
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = mCurScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		notifyPage();
	}

	private void notifyPage() {
		if (mPageListener != null) {
			mPageListener.page(mCurScreen);
		}
	}

	public interface PageListener {
		void page(int page);
	}

	/**
	 * Paging state shared by the topic screen: countPages is the number of pages the screen
	 * builds.
	 */
	public static class Configure {
		public static int countPages = 0;

		/**
		 * Called when a topic screen is created: the page count left by an earlier screen is
		 * dropped until the new one has counted its topics.
		 */
		public static void init(Context context) {
			countPages = 0;
		}
	}
}
