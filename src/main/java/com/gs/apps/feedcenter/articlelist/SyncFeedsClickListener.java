/*
 * Click handler that starts SyncFeedsService to sync feeds and shows the drawer's feed spinner
 * while it runs.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.view.View;

import com.gs.apps.feedcenter.service.SyncFeedsService;

class SyncFeedsClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    SyncFeedsClickListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded())
            return;

        // Set before the service starts so that LoadFeedsTask keeps the spinner visible; this
        // listener never clears the flag.
        fragment.feedsLoading = true;
        fragment.feedProgress.setVisibility(View.VISIBLE);

        Intent localIntent = new Intent(fragment.getActivity(),
                SyncFeedsService.class);
        fragment.getActivity().startService(localIntent);
    }

}
