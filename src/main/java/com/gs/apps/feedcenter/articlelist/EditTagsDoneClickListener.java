/*
 * Confirms the edit-tags dialog. It hides the keyboard, starts the save through saveTags(), then
 * dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditTagsDoneClickListener implements View.OnClickListener {
    final EditTagsDialogFragment dialog;

    EditTagsDoneClickListener(EditTagsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) dialog.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.newTagInput.getWindowToken(), 0);

        // saveTags() must run before dismiss(). It reads the typed tag from newTagInput and needs
        // getActivity() for preferences and for the progress dialog.
        dialog.saveTags();
        dialog.dismiss();
    }
}
