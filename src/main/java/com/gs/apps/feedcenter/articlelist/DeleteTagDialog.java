package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Tag;

import b.a.a.a.a.c_2;
import b.a.a.a.a.o;

/**
 * Confirmation dialog for deleting the tag passed in the arguments under the key "TAG".
 */
public class DeleteTagDialog extends o {

    public static final String className = DeleteTagDialog.class.getName();

    Tag tag;

    String deleteFailedMsg;
    String deleteSuccessMsg;

    @Override
    protected c_2 a(c_2 builder) {
        // tag must have been set in onCreate, because its name is built into the message here.
        builder.b(getResources().getString(R.string.msg_confirm_delete_tag, tag.getName()));
        builder.a(R.string.ok, new DeleteTagClickListener(this));
        builder.b(R.string.cancel, new CancelClickListener2(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            tag = (Tag) bundle.getParcelable("TAG");
        }

        // Both messages are resolved while the fragment is attached, so DeleteTagTask can still
        // use them after the dialog is dismissed.
        deleteFailedMsg = getResources().getString(R.string.delete_tag_failed_msg);
        deleteSuccessMsg = getResources().getString(R.string.delete_tag_success_msg);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog closes it the same way Cancel does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
