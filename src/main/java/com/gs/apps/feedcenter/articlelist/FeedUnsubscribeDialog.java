package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import b.a.a.a.a.c_2;
import b.a.a.a.a.o;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;

public class FeedUnsubscribeDialog extends o {
    public static final String TAG = FeedUnsubscribeDialog.class.getName();

    private Feed feed;

    final void unsubscribe() {
        if (!isAdded())
            return;

        com.basekit.android.lib.util.ProgressDialogs.show(getActivity(), "Unsubscribing...", false);

        UnsubscribeTask task = new UnsubscribeTask(getActivity(), feed);
        task.executeOnExecutor(KCApplication.executor);
    }

    @Override
    protected c_2 a(c_2 builder) {
        builder.b(getResources().getString(R.string.msg_feed_unsubscribe,
                feed.getTitle()));
        builder.a(R.string.unsubscribe, new UnsubscribeClickListener(this));
        builder.b(R.string.cancel, new CancelClickListener(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            feed = (Feed) args.getParcelable("FEED");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
