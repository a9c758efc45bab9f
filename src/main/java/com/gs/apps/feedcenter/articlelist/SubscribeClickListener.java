/*
 * Handles the feed edit dialog's positive button: it hides the keyboard, starts the subscription,
 * then dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SubscribeClickListener implements View.OnClickListener {
    final FeedEditDialog dialog;

    SubscribeClickListener(FeedEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.newCategoryInput.getWindowToken(), 0);

        // Runs before dismiss because subscribe reads the new-category field and the activity.
        dialog.subscribe();
        dialog.dismiss();
    }
}
