package com.ralsarex.mobile72.yn.widget.viewpager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

/**
 * Repeats the pages of another adapter many times over, so an {@link InfiniteLoopViewPager}
 * started in the middle can be paged either way for a long time. Page n shows page
 * n % real count of the wrapped adapter.
 * <p>
 * A wrapped page may be asked for at two positions at once (pages p-2 and p+1 of three, while
 * paging back): the later request takes the page over and the destroy call for the earlier
 * position is then skipped.
 */
public class InfiniteLoopViewPagerAdapter extends MyPagerAdapter {

	/** How many times the wrapped pages are repeated. */
	private static final int LOOPS = 1000;

	private final MyPagerAdapter mAdapter;
	/** Wrapped page index to the position it is shown at, and to its object. */
	private final SparseIntArray mOwners = new SparseIntArray();
	private final SparseArray<Object> mObjects = new SparseArray<Object>();

	public InfiniteLoopViewPagerAdapter(MyPagerAdapter adapter) {
		mAdapter = adapter;
	}

	/** The page count of the wrapped adapter. */
	int getRealCount() {
		return mAdapter.getCount();
	}

	/** A position in the middle that shows the first wrapped page. */
	int getStartPosition() {
		int real = getRealCount();
		return real <= 1 ? 0 : real * (LOOPS / 2);
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		return real <= 1 ? real : real * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int real = position % getRealCount();
		int owner = mOwners.get(real, -1);
		if (owner != -1 && owner != position) {
			mAdapter.destroyItem(container, real, mObjects.get(real));
		}
		Object object = mAdapter.instantiateItem(container, real);
		mOwners.put(real, position);
		mObjects.put(real, object);
		return object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int real = position % getRealCount();
		if (mOwners.get(real, -1) == position) {
			mAdapter.destroyItem(container, real, object);
			mOwners.delete(real);
			mObjects.remove(real);
		}
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}
}
