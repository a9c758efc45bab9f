/*
 * Cancel handler for MarkAllReadDialog: it only dismisses the dialog, so no MarkAllReadTask is
 * started and nothing is marked read.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class CancelMarkAllReadListener implements View.OnClickListener {
    final MarkAllReadDialog dialog;

    CancelMarkAllReadListener(MarkAllReadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
