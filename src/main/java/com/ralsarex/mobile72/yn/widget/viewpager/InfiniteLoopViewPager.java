package com.ralsarex.mobile72.yn.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager over an {@link InfiniteLoopViewPagerAdapter}: it starts in the middle of the repeated
 * pages and jumps back to the middle (to the same page) before running off either end.
 * <p>
 * The owner's Handler drives the auto-advance: message what=0 moves to the next page. While a
 * finger is on the pager, pending what=0 messages are removed; on release the pager sends
 * what=1, on which the owner schedules the next advance.
 */
public class InfiniteLoopViewPager extends MyViewPager {

	private static final int MSG_ADVANCE = 0;
	private static final int MSG_RESTART = 1;

	private Handler mHandler;
	private InfiniteLoopViewPagerAdapter mInfiniteAdapter;

	public InfiniteLoopViewPager(Context context) {
		super(context);
	}

	public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(Handler handler, InfiniteLoopViewPagerAdapter adapter) {
		mHandler = handler;
		mInfiniteAdapter = adapter;
		setAdapter(adapter);
		if (adapter != null && adapter.getRealCount() > 0) {
			super.setCurrentItem(adapter.getStartPosition(), false);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		InfiniteLoopViewPagerAdapter adapter = mInfiniteAdapter;
		if (adapter != null && adapter == getAdapter() && adapter.getRealCount() > 1
				&& (item <= 0 || item >= adapter.getCount() - 1)) {
			int real = adapter.getRealCount();
			int current = getCurrentItem();
			int middle = adapter.getStartPosition() + current % real;
			super.setCurrentItem(middle, false);
			item = middle + (item - current);
		}
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mHandler != null) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mHandler.removeMessages(MSG_ADVANCE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeMessages(MSG_ADVANCE);
				mHandler.sendEmptyMessage(MSG_RESTART);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
