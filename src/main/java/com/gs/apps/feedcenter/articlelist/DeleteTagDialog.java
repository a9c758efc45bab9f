/*
 * Asks the user to confirm deleting one tag. onCreate reads the tag from the "TAG" argument and
 * loads the success and failure texts. build then shows a message naming the tag, with OK wired to
 * DeleteTagClickListener and Cancel to CancelDeleteTagListener.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Tag;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class DeleteTagDialog extends SimpleDialogFragment {

    public static final String className = DeleteTagDialog.class.getName();

    Tag tag;

    String deleteFailedMsg;
    String deleteSuccessMsg;

    @Override
    protected Builder build(Builder builder) {
        // tag must already be set from the arguments; with no arguments bundle it is still null
        // here.
        builder.setMessage(getResources().getString(R.string.msg_confirm_delete_tag, tag.getName()));
        builder.setPositiveButton(R.string.ok, new DeleteTagClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelDeleteTagListener(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            tag = bundle.getParcelable("TAG");
        }

        // Kept in fields because DeleteTagTask reads them in onPostExecute, after
        // DeleteTagClickListener has already dismissed this dialog.
        deleteFailedMsg = getResources().getString(R.string.delete_tag_failed_msg);
        deleteSuccessMsg = getResources().getString(R.string.delete_tag_success_msg);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog dismisses it as well.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
