/*
 * Positive-button handler for FeedUnsubscribeDialog that starts the unsubscribe and then dismisses
 * the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class UnsubscribeClickListener implements View.OnClickListener {
    final FeedUnsubscribeDialog dialog;

    UnsubscribeClickListener(FeedUnsubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.unsubscribe();
        dialog.dismiss();
    }

}
