package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.ab.view.sliding.AbSlidingPlayView of the AndBase library (not served by any
 * reachable repository). Only the members the app calls: addView(View) adds a page,
 * removeAllViews() drops the pages, setNavHorizontalGravity(int) places the page dots,
 * setOnItemClickListener(AbOnItemClickListener) reports a tap on a page, startPlay() turns the
 * pages every few seconds while the view is attached.
 */
public class AbSlidingPlayView extends FrameLayout {

	private static final long PLAY_DELAY = 5000;

	private final ViewPager mPager;
	private final LinearLayout mNav;
	private final List<View> mPages = new ArrayList<View>();
	private final Handler mHandler = new Handler();
	private AbOnItemClickListener mListener;
	private boolean mPlaying;

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(new PagesAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		super.addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNav = new LinearLayout(context);
		int pad = dp(6);
		mNav.setPadding(pad, pad, pad, pad);
		super.addView(mNav, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void addView(View page) {
		final int position = mPages.size();
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(position);
				}
			}
		});
		mPages.add(page);
		mPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	@Override
	public void removeAllViews() {
		mPages.clear();
		mPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	public void setNavHorizontalGravity(int gravity) {
		mNav.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mListener = listener;
	}

	public void startPlay() {
		mHandler.removeCallbacks(mPlay);
		mPlaying = true;
		mHandler.postDelayed(mPlay, PLAY_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mPlay);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			startPlay();
		}
	}

	private final Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	private void updateNav() {
		mNav.removeAllViews();
		if (mPages.size() < 2) {
			return;
		}
		int size = dp(7);
		for (int i = 0; i < mPages.size(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == mPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
			dot.setIntrinsicWidth(size);
			dot.setIntrinsicHeight(size);
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = dp(3);
			mNav.addView(iv, lp);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class PagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			int index = mPages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
