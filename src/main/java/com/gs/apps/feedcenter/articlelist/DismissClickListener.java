package com.gs.apps.feedcenter.articlelist;

import android.view.View;

/**
 * Dismisses the given dialog on any click of the view it is attached to.
 */
class DismissClickListener implements View.OnClickListener {

    final BuyProDialogFragment dialog;

    DismissClickListener(BuyProDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
