/*
 * A click listener tied to one DeleteTagDialog instance, which it gets at construction and keeps
 * in a final field.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

/**
 * Cancel button of DeleteTagDialog. It closes the dialog and starts no task.
 */
class CancelDeleteTagListener implements View.OnClickListener {
    final DeleteTagDialog fragment;

    CancelDeleteTagListener(DeleteTagDialog dialog) {
        fragment = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
