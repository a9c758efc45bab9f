package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FeedUnsubscribeDialog dialog;

    CancelClickListener(FeedUnsubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
