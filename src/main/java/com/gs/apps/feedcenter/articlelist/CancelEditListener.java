/*
 * Handles the feed edit dialog's cancel button: it hides the soft keyboard shown for the
 * new-category field, then dismisses FeedEditDialog without subscribing.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelEditListener implements View.OnClickListener {
    final FeedEditDialog dialog;

    CancelEditListener(FeedEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.newCategoryInput.getWindowToken(), 0);

        dialog.dismiss();
    }
}
