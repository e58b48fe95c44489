/*
 * Adapts ViewPager's page change callbacks to this package's own listener interface.
 * setOnPageChangeListener wraps the given listener in a ViewPager.OnPageChangeListener whose three
 * methods pass each call on with its arguments unchanged.
 */
package com.ralsarex.mobile72.yn.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager with its own page change listener type.
 */
public class MyViewPager extends ViewPager {

	/** Page change callbacks, as ViewPager reports them. */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		// A null listener clears the pager's listener instead of being wrapped, because a wrapper
		// around null would throw on the first callback.
		if (listener == null) {
			super.setOnPageChangeListener(null);
			return;
		}
		// ViewPager keeps a single listener set this way, so each call replaces the wrapper from
		// the previous call.
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
