package com.gs.apps.feedcenter.articlelist;

import android.view.View;

import com.gs.apps.feedcenter.KCApplication;

/**
 * OK handler: starts MarkAllReadTask on the shared task executor with the dialog's current
 * callback, then closes the dialog.
 */
class MarkAllReadConfirmListener implements View.OnClickListener {
    final MarkAllReadDialog dialog;

    MarkAllReadConfirmListener(MarkAllReadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Mark the selected entries as read in the background
        new MarkAllReadTask(dialog.callback, dialog.drawerType, dialog.feedList, dialog.tag).executeOnExecutor(KCApplication.executor);

        dialog.dismiss();
    }
}
