/*
 * Collects a dialog's title, message, list items, buttons and cancel flags through chained
 * setters. Nothing appears until show, which builds a fresh Dialog from widget_custom_dialog on
 * each call and hides every part that was not set. The single-choice list writes the clicked index
 * back into mCheckedItem, which getSingleChoicePosition reads, so the choice can be read while the
 * dialog is open or after it closes.
 */
package com.ralsarex.mobile72.yn.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;

/**
 * Builds and shows a dialog with a title, a message or a single-choice list, and up to two
 * buttons (layout widget_custom_dialog). The setters chain; {@link #show()} creates the dialog.
 * <p>
 * A button without listener dismisses the dialog. A button with a listener calls it with the
 * dialog and BUTTON_POSITIVE/BUTTON_NEGATIVE and leaves dismissing to the listener.
 */
public class CustomDialog {

	private final Context mContext;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mPositiveText;
	private DialogInterface.OnClickListener mPositiveListener;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mNegativeListener;
	private CharSequence[] mItems;
	private DialogInterface.OnClickListener mItemListener;
	/**
	 * -1 means no item is checked. List clicks overwrite this value.
	 */
	private int mCheckedItem = -1;
	private boolean mCancelable = true;
	/**
	 * Both flags default to true. show applies touch-outside cancelling only when the dialog is
	 * cancelable too.
	 */
	private boolean mCanceledOnTouchOutside = true;

	public CustomDialog(Context context) {
		mContext = context;
	}

	public CustomDialog setTitle(int titleId) {
		return setTitle(mContext.getText(titleId));
	}

	public CustomDialog setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	public CustomDialog setMessage(int messageId) {
		return setMessage(mContext.getText(messageId));
	}

	public CustomDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getText(textId), listener);
	}

	public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getText(textId), listener);
	}

	public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	/**
	 * Shows the items of an array resource as a single-choice list with checkedItem checked
	 * (-1 for none). A click checks the item and calls the listener, if any, with its index.
	 */
	public CustomDialog setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		// The items are read from resources now, not at show, and replace any earlier array.
		mItems = mContext.getResources().getTextArray(itemsId);
		mCheckedItem = checkedItem;
		mItemListener = listener;
		return this;
	}

	public CustomDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		return this;
	}

	/** The index of the checked single-choice item, -1 when none is checked. */
	public int getSingleChoicePosition() {
		// Before any click this is the checkedItem given to setSingleChoiceItems. After a click in
		// a shown dialog it is the clicked index.
		return mCheckedItem;
	}

	public void show() {
		// Each call creates a new Dialog, so calling show twice gives two dialogs that share this
		// builder's state.
		final Dialog dialog = new Dialog(mContext, R.style.WidgetCustomDialog);
		dialog.setContentView(R.layout.widget_custom_dialog);
		dialog.setCancelable(mCancelable);
		// For example, setCancelable(false) with touch-outside left true still gives a dialog that
		// ignores outside touches.
		dialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);

		TextView title = (TextView) dialog.findViewById(R.id.widget_dialog_title);
		title.setText(mTitle);
		// A null title or message hides its view, but an empty one stays visible.
		title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);

		TextView message = (TextView) dialog.findViewById(R.id.widget_dialog_message);
		message.setText(mMessage);
		message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);

		ListView list = (ListView) dialog.findViewById(R.id.widget_dialog_list);
		if (mItems != null) {
			list.setAdapter(new ArrayAdapter<CharSequence>(mContext,
					android.R.layout.simple_list_item_single_choice, mItems));
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// An out-of-range checkedItem, e.g. 5 with three items, leaves nothing checked instead
			// of failing.
			if (mCheckedItem >= 0 && mCheckedItem < mItems.length) {
				list.setItemChecked(mCheckedItem, true);
				list.setSelection(mCheckedItem);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The index is stored before the listener runs, so a listener that calls
					// getSingleChoicePosition gets the new value.
					mCheckedItem = position;
					if (mItemListener != null) {
						mItemListener.onClick(dialog, position);
					}
				}
			});
			list.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.GONE);
		}

		bindButton(dialog, R.id.widget_dialog_positive, mPositiveText, mPositiveListener,
				DialogInterface.BUTTON_POSITIVE);
		bindButton(dialog, R.id.widget_dialog_negative, mNegativeText, mNegativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		dialog.show();
	}

	private void bindButton(final Dialog dialog, int id, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) dialog.findViewById(id);
		// A null text hides the button, whatever listener was given.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener the dialog stays open until the listener dismisses it.
				if (listener != null) {
					listener.onClick(dialog, which);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
