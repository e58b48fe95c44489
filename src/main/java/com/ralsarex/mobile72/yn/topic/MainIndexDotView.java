/*
 * Draws a horizontal row of page-indicator dots: setpagesize rebuilds one TextView per page, and
 * setpage restyles them so only the current one shows the selected background and its 1-based
 * number. The size and page fields are shared by both methods; setpagesize clamps page into the
 * new range and then calls setpage, so a page count is set first and a page after. Tapping a dot
 * passes its zero-based index, stored as the view tag, to the registered OnDotClickListListener.
 */
package com.ralsarex.mobile72.yn.topic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

public class MainIndexDotView extends LinearLayout{

	LayoutParams param;
	private int size = 3;
	private int page = 0;

	private OnDotClickListListener mOnDotClickListListener;
	
	public MainIndexDotView(Context context) {
		super(context);
		init();
	}
	public MainIndexDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		 param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same param object is reused for every dot added in setpagesize, and its 16-pixel
        // left margin spaces the dots apart.
        param.setMargins(16, 4, 0, 4);
        // Builds the default three dots and selects the first, so the view has content before a
        // caller sets real values.
        setpagesize(size);
        setpage(page);
	}

	
	public void setpagesize(int size)
	{
		this.size = size;
		// Removing all children first keeps the child count equal to size, which setpage relies on
		// when it casts getChildAt(i) for every i below size.
		removeAllViews();
		setOrientation(HORIZONTAL);

		for(int i = 0;i < size;i++)
		{
			TextView tView = new TextView(getContext());
			tView.setTextSize(4);
			tView.setGravity(Gravity.CENTER);
			tView.setBackgroundResource(R.drawable.home_page_dot_normal);
			// The zero-based index stored here is what onClickListener hands to the listener.
			tView.setTag(Integer.valueOf(i));
			tView.setOnClickListener(onClickListener);
			addView(tView,param);
		}
		// Clamps the remembered page to the new range: page 4 with a new size of 3 becomes 2. With
		// size 0 page becomes -1, and the setpage call below returns without changing anything.
		if(page >= size)
		{
			page = size -1;
		}
		setpage(page);
	}
	
	public void setpage(int page)
	{
		// An out-of-range request is ignored and the previous page stays selected.
		if(page < 0||page >= size)
		{
			return;
		}
		this.page = page;
		
		for(int i = 0;i < size;i++)
		{
			TextView tView = (TextView) getChildAt(i);
			if(i == page)
			{
				tView.setBackgroundResource(R.drawable.home_page_dot_select);
				tView.setTextSize(10);
				tView.setTextColor(Color.rgb(255, 255, 255));
				// The label is 1-based, so index 0 shows "1".
				tView.setText(String.valueOf(i+1));
			}
			else
			{
				tView.setTextSize(4);
				tView.setText("");
				tView.setBackgroundResource(R.drawable.home_page_dot_normal);
			}

		}
	}
	
	private OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			Integer tag = (Integer) v.getTag();
			if(mOnDotClickListListener != null && tag != null)
			{
				mOnDotClickListListener.onClick(tag);
			}
		}
		
	};
	
	public OnDotClickListListener getOnDotClickListListener() {
		return mOnDotClickListListener;
	}
	public void setOnDotClickListListener(
			OnDotClickListListener mOnDotClickListListener) {
		this.mOnDotClickListListener = mOnDotClickListListener;
	}
	public interface OnDotClickListListener
	{
		void onClick(int position);
	}
}
