/*
 * Draws 27 letters in equal slots down the padded height and reports the letter under a touching
 * or sliding finger. Touch input and setPositionByLetter share one state, mSelected, which decides
 * which letter is drawn bold in the selected colour. mPressed is on from the first down or move
 * until up or cancel, and while it is on the whole bar is painted with the pressed background.
 */
package com.ralsarex.mobile72.yn.widget.quickbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsarex.mobile72.yn.R;

/**
 * A vertical bar of the letters "#" and A to Z. Touching or sliding over it reports the letter
 * under the finger; the owner marks the letter of the section in view with
 * {@link #setPositionByLetter(String)}.
 */
public class QuickAlphabeticBar extends View {

	/** Receives the letter touched on the bar. */
	public interface OnLetterClickListener {
		void onItemClick(String letter);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTextColor;
	private final int mSelectedColor;
	private final int mPressedBackground;
	private OnLetterClickListener mListener;
	/**
	 * -1 marks no letter; any other value is an index into LETTERS.
	 */
	private int mSelected = -1;
	private boolean mPressed;

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextColor = getResources().getColor(R.color.widget_letter_bar_text);
		mSelectedColor = getResources().getColor(R.color.widget_letter_bar_selected);
		mPressedBackground = getResources().getColor(R.color.widget_letter_bar_pressed);
		mPaint.setTextSize(getResources().getDimension(R.dimen.widget_letter_bar_text_size));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnLetterClickListener listener) {
		mListener = listener;
	}

	/** Marks the letter (any case); a letter not on the bar clears the mark. */
	public void setPositionByLetter(String letter) {
		int index = -1;
		// A null letter skips the loop, so the index stays -1 and any mark is cleared.
		for (int i = 0; letter != null && i < LETTERS.length; i++) {
			if (LETTERS[i].equalsIgnoreCase(letter)) {
				index = i;
				break;
			}
		}
		if (index != mSelected) {
			mSelected = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPressed) {
			canvas.drawColor(mPressedBackground);
		}
		int top = getPaddingTop();
		// Each letter gets an equal share of the padded height. For example, 540 px and no padding
		// give 540 / 27 = 20 px per slot.
		float slot = (float) (getHeight() - top - getPaddingBottom()) / LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The ascent is negative, so this offset puts the middle of the glyphs at the middle of
		// the slot.
		float baseline = (slot - fm.ascent - fm.descent) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mSelected ? mSelectedColor : mTextColor);
			mPaint.setFakeBoldText(i == mSelected);
			canvas.drawText(LETTERS[i], x, top + slot * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mPressed = true;
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			// The finger's offset is scaled to a slot index. For example, y = 45 on a 540 px bar
			// gives 45 * 27 / 540 = 2.25, which becomes 2, the letter "B".
			int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) * LETTERS.length / height);
			// The index is clamped, so a finger slid above or below the bar still reports "#" or
			// "Z".
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// A down always reports, even on the letter already marked, but a move reports only
			// when it crosses into a new slot.
			if (index != mSelected || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mSelected = index;
				if (mListener != null) {
					mListener.onItemClick(LETTERS[index]);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPressed = false;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
