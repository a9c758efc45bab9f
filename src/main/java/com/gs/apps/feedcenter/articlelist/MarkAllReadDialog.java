/*
 * Confirmation dialog fragment whose state comes from its arguments and its host activity.
 * onCreate reads the scope, list and tag, onAttach takes the callback, and build wires OK to
 * MarkAllReadConfirmListener and cancel to CancelMarkAllReadListener.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.EntityScope;
import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

/**
 * Asks before marking everything read in the given scope. On OK, the scope, feed list and tag go
 * to MarkAllReadTask along with the activity's callback.
 */
public class MarkAllReadDialog extends SimpleDialogFragment {
    public static final String TAG = MarkAllReadDialog.class.getName();

    /**
     * Raw list read from the FEED_LIST parcelable array argument and passed unchanged to
     * MarkAllReadTask.
     */
    @SuppressWarnings("rawtypes")
    ArrayList feedList;

    EntityScope drawerType;
    Tag tag;
    DialogCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // The arguments are optional; without them, all three fields stay null.
            drawerType = (EntityScope) args.getSerializable("DRAWER_ENUM");
            feedList = args.getParcelableArrayList("FEED_LIST");
            tag = args.getParcelable("TAG");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement DialogCallback, or this cast throws ClassCastException.
        callback = (DialogCallback) activity;
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to a detached activity.
        callback = null;

        super.onDetach();
    }

    @Override
    protected Builder build(Builder builder) {
        builder.setMessage(R.string.msg_confirm_mark_all_read);
        builder.setPositiveButton(R.string.ok, new MarkAllReadConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelMarkAllReadListener(this));

        return builder;
    }
}
