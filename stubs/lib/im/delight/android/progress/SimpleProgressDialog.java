package im.delight.android.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for im.delight.android.progress.SimpleProgressDialog (the "Android-SimpleProgressDialog"
 * library, not served by any reachable repository). Only what the app calls: show(Context), and
 * dismiss() inherited from Dialog. An indeterminate spinner without text.
 */
public class SimpleProgressDialog extends ProgressDialog {

	public SimpleProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}

	public static SimpleProgressDialog show(Context context) {
		SimpleProgressDialog dialog = new SimpleProgressDialog(context);
		dialog.show();
		return dialog;
	}
}
