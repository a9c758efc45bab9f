package com.gs.apps.feedcenter.articlelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gs.apps.feedcenter.KCApplication;

/**
 * Once the fragment has no activity or is no longer added, unregisters itself from the local
 * broadcast manager. Otherwise the intent is ignored.
 */
class StaleReceiver extends BroadcastReceiver {

    final ArticleListFragment fragment;

    StaleReceiver(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getActivity() == null
                || !fragment.isAdded()) {
            LocalBroadcastManager
                    .getInstance(KCApplication.appContext).unregisterReceiver(
                            fragment.staleReceiver);
        }
    }
}
