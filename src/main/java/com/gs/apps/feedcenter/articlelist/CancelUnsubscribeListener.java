/*
 * When clicked, it closes the FeedUnsubscribeDialog it was built with; nothing else runs, so no
 * unsubscribe happens.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class CancelUnsubscribeListener implements View.OnClickListener {
    final FeedUnsubscribeDialog dialog;

    CancelUnsubscribeListener(FeedUnsubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
