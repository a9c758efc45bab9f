// Stand-in for the app maker's helper library (not available): ProgressDialogs, one app-wide ProgressDialog.
package com.basekit.android.lib.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs {

    private static ProgressDialog dialog;

    /**
     * Shows a spinner with the message; a dialog still showing is closed first.
     */
    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
