package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsarex.mobile72.yn.widget.GuideScrollLayout;

/**
 * Pages of the topic grid side by side, each as wide as the layout, one shown at a time. A
 * horizontal swipe moves to the next or previous page and snaps; every page change is reported to
 * the PageListener.
 */
public class ScrollLayout extends GuideScrollLayout {

	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		mCurrentPage = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurrentPage * getWidth(), 0);
		notifyPage();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutPages();
		// Pages rebuilt with fewer children keep the last page that still exists in view.
		mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 1));
		if (mScroller.isFinished()) {
			scrollTo(mCurrentPage * getWidth(), 0);
		}
	}

	@Override
	protected void onPageChanged(int page) {
		notifyPage();
	}

	private void notifyPage() {
		if (mPageListener != null) {
			mPageListener.page(mCurrentPage);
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
