package com.ralsarex.mobile72.yn.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are views: a subclass adds the view of a page to the container in
 * instantiateItem and removes it in destroyItem.
 */
public abstract class MyPagerAdapter extends PagerAdapter {

	@Override
	public abstract Object instantiateItem(ViewGroup container, int position);

	@Override
	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
