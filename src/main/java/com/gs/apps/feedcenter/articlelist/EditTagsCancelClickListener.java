/*
 * Closes the edit-tags dialog without saving anything. It hides the soft keyboard using the window
 * token of the dialog's new-tag input, then dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditTagsCancelClickListener implements View.OnClickListener {
    final EditTagsDialogFragment dialog;

    EditTagsCancelClickListener(EditTagsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) dialog.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before dismiss() while the input still belongs to the dialog's
        // window.
        imm.hideSoftInputFromWindow(dialog.newTagInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
