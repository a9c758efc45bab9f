/*
 * Confirmation dialog for unsubscribing from one feed, which onCreate reads from the "FEED"
 * argument. build wires the positive button to UnsubscribeClickListener, which calls unsubscribe
 * and then dismisses the dialog. unsubscribe shows a blocking progress dialog and runs
 * UnsubscribeTask on the shared executor, and that task later dismisses the progress dialog and
 * reports the outcome.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;

public class FeedUnsubscribeDialog extends SimpleDialogFragment {
    public static final String TAG = FeedUnsubscribeDialog.class.getName();

    private Feed feed;

    final void unsubscribe() {
        // Skips the work once detached, because getActivity would then be null and neither the
        // progress dialog nor the task would have a context.
        if (!isAdded())
            return;

        com.basekit.android.lib.util.ProgressDialogs.show(getActivity(), "Unsubscribing...", false);

        UnsubscribeTask task = new UnsubscribeTask(getActivity(), feed);
        task.executeOnExecutor(KCApplication.executor);
    }

    @Override
    protected Builder build(Builder builder) {
        builder.setMessage(getResources().getString(R.string.msg_feed_unsubscribe,
                feed.getTitle()));
        builder.setPositiveButton(R.string.unsubscribe, new UnsubscribeClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelUnsubscribeListener(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            feed = args.getParcelable("FEED");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
