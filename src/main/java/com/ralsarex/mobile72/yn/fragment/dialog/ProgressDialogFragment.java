package com.ralsarex.mobile72.yn.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A spinning progress dialog with the message of getMessage. Cancelling it (back key) calls
 * onCancel(), where subclasses stop the task it waits for.
 */
public abstract class ProgressDialogFragment extends SchoolDialogFragment {

	protected abstract String getMessage();

	protected void onCancel() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getMessage());
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancel();
	}
}
