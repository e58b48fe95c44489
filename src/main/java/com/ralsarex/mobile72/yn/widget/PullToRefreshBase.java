package com.ralsarex.mobile72.yn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

/**
 * A vertical LinearLayout holding a header label, the refreshable view and a footer label.
 * Dragging the refreshable view down while it shows its first row (or up while it shows its
 * last row) pulls out the label; releasing it far enough starts a refresh and calls the
 * listener. The owner ends the refresh with {@link #onRefreshComplete()}.
 * <p>
 * XML attributes (declare-styleable PullToRefresh): ptrMode, ptrShowIndicator. The other
 * attributes go to the refreshable view as well.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view can be pulled; the order matches attr ptrMode. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the end the refresh was started from. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The pulled distance is the finger's travel divided by this. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final FrameLayout mContent;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mLabelHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mPullEnabled = true;
	private boolean mShowIndicator = true;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private boolean mRefreshing;
	/** True while a drag pulls the header (start) or the footer (end). */
	private boolean mBeingDragged;
	private boolean mDragFromStart;
	private float mInitialX;
	private float mInitialY;
	private int mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLabelHeight = getResources().getDimensionPixelSize(R.dimen.widget_ptr_label_height);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			int mode = a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal());
			if (mode >= 0 && mode < Mode.values().length) {
				mMode = Mode.values()[mode];
			}
			mShowIndicator = a.getBoolean(R.styleable.PullToRefresh_ptrShowIndicator, true);
			a.recycle();
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = (TextView) inflater.inflate(R.layout.widget_ptr_label, this, false);
		mFooter = (TextView) inflater.inflate(R.layout.widget_ptr_label, this, false);
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);

		mRefreshableView = createRefreshableView(context, attrs);
		mContent = new FrameLayout(context);
		mContent.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Creates the view that is scrolled and refreshed; it gets the XML attributes as well. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very beginning, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** With false no pull starts; {@link #setRefreshing()} still works. */
	public final void setPullToRefreshEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	/** Whether the pull labels carry an arrow showing the direction to pull. */
	public final void setShowIndicator(boolean show) {
		mShowIndicator = show;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Shows the refreshing label and calls the listener, as a pull from the start would (from the
	 * end when the mode is PULL_FROM_END). Does nothing while a refresh runs.
	 */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(mMode != Mode.PULL_FROM_END);
		}
	}

	/** Ends the refresh and hides the labels. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		hideLabel(mHeader);
		hideLabel(mFooter);
	}

	/** Puts an empty view over the refreshable view, inside this layout. */
	protected final void placeEmptyView(View emptyView) {
		if (emptyView == null || emptyView.getParent() == mContent) {
			return;
		}
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		mContent.addView(emptyView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Start/end test shared by the list subclasses. */
	static boolean isListAtStart(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	static boolean isListAtEnd(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getLastVisiblePosition() < list.getCount() - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullEnabled || mMode == Mode.DISABLED || mRefreshing) {
			mBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				float dx = event.getX() - mInitialX;
				float dy = event.getY() - mInitialY;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (dy > 0 && mMode.canPullFromStart() && isReadyForPullStart()) {
						beginDrag(true, event.getY());
					} else if (dy < 0 && mMode.canPullFromEnd() && isReadyForPullEnd()) {
						beginDrag(false, event.getY());
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float travel = (event.getY() - mInitialY) / FRICTION;
			mPullDistance = Math.max(0, Math.round(mDragFromStart ? travel : -travel));
			showPull();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mLabelHeight) {
				startRefresh(mDragFromStart);
			} else {
				hideLabel(mDragFromStart ? mHeader : mFooter);
			}
			return true;
		default:
			return true;
		}
	}

	private void beginDrag(boolean fromStart, float y) {
		mBeingDragged = true;
		mDragFromStart = fromStart;
		mInitialY = y;
		mPullDistance = 0;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void showPull() {
		TextView label = mDragFromStart ? mHeader : mFooter;
		boolean release = mPullDistance >= mLabelHeight;
		int text;
		if (mDragFromStart) {
			text = release ? R.string.widget_ptr_release_start : R.string.widget_ptr_pull_start;
		} else {
			text = release ? R.string.widget_ptr_release_end : R.string.widget_ptr_pull_end;
		}
		String arrow = mDragFromStart ^ release ? "\u2193 " : "\u2191 ";
		label.setText(mShowIndicator ? arrow + getContext().getString(text) : getContext().getString(text));
		setLabelHeight(label, mPullDistance);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		mBeingDragged = false;
		TextView label = fromStart ? mHeader : mFooter;
		hideLabel(fromStart ? mFooter : mHeader);
		if (mMode != Mode.DISABLED) {
			label.setText(fromStart ? R.string.widget_ptr_refreshing : R.string.widget_ptr_loading);
			setLabelHeight(label, mLabelHeight);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void hideLabel(TextView label) {
		setLabelHeight(label, 0);
	}

	private void setLabelHeight(TextView label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		lp.height = height;
		label.setLayoutParams(lp);
		label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}
}
