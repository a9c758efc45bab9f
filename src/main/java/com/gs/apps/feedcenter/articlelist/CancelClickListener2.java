package com.gs.apps.feedcenter.articlelist;

import android.view.View;

/**
 * Cancel button of DeleteTagDialog. It closes the dialog and starts no task.
 */
class CancelClickListener2 implements View.OnClickListener {
    final DeleteTagDialog fragment;

    CancelClickListener2(DeleteTagDialog dialog) {
        fragment = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
