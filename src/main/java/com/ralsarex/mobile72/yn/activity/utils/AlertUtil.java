/*
 * Shows short toasts, builds alert dialogs that leave out any title, message or button whose text
 * is empty, and manages one shared progress dialog. processThread and hideeProcess both work on
 * the static pd, so opening a new progress dialog first dismisses the previous one, and any caller
 * can close whichever one is current.
 */
package com.ralsarex.mobile72.yn.activity.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

public class AlertUtil {

    /**
     * Holds the most recently shown progress dialog; it is not cleared after dismissal, so it may
     * still reference a closed dialog.
     */
    public static ProgressDialog pd;

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null or empty cancel text gives a dialog with only the positive button; a null listener
     * still leaves a button that just closes the dialog.
     */
    public static void showDialog(Context context, String title, String msg,
            String ok, DialogInterface.OnClickListener listener_ok,
            String cancel, DialogInterface.OnClickListener listener_cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(ok)) {
            builder.setPositiveButton(ok, listener_ok);
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, listener_cancel);
        }
        builder.create().show();
    }
    
    public static void processThread(Context c, String title, String content) {
        hideeProcess();
        pd = ProgressDialog.show(c, title, content);
    }
    
    public static void hideeProcess() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
