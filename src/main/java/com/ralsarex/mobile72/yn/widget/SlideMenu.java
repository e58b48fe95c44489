package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-out menu of the home screen. The first child is the menu, lying behind; the second is the
 * content, which slides right to uncover the menu. While the menu shows, a tap on the uncovered
 * content slides it back.
 */
public class SlideMenu extends FrameLayout {

	/** Part of the width the menu takes when open. */
	private static final float MENU_RATIO = 0.75f;

	private static final int DURATION = 250;

	private boolean mMenuShowing;

	public SlideMenu(Context context) {
		super(context);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		getMenu().setVisibility(View.VISIBLE);
		slideContentTo(getMenuWidth(), animate);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		slideContentTo(0, animate);
	}

	private View getMenu() {
		return getChildAt(0);
	}

	private View getContent() {
		return getChildAt(1);
	}

	private int getMenuWidth() {
		return (int) (getWidth() * MENU_RATIO);
	}

	private void slideContentTo(float x, boolean animate) {
		final View content = getContent();
		content.animate().cancel();
		if (animate && getWidth() > 0) {
			content.animate().translationX(x).setDuration(DURATION).withEndAction(mHideMenu);
		} else {
			content.setTranslationX(x);
			mHideMenu.run();
		}
	}

	/** Hides the menu once the content covers it again, so it takes no touches. */
	private final Runnable mHideMenu = new Runnable() {
		@Override
		public void run() {
			if (!mMenuShowing) {
				getMenu().setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getMenu().setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is only as wide as the part the content uncovers.
		getMenu().measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * MENU_RATIO), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A menu opened before the first layout (or before a size change) gets its place now.
		if (changed && mMenuShowing) {
			getContent().setTranslationX(getMenuWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenuShowing && ev.getX() >= getContent().getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMenuShowing || event.getX() < getContent().getTranslationX()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			showContent(true);
		}
		return true;
	}
}
