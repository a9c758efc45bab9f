/*
 * Click handler that starts SyncTagsService and shows the drawer's tag spinner while it runs.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.view.View;

import com.gs.apps.feedcenter.service.SyncTagsService;

class SyncTagsClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    SyncTagsClickListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isAdded())
            return;

        // Set first so that LoadTagsTask keeps the spinner visible; this listener never clears the
        // flag.
        fragment.tagsLoading = true;
        fragment.tagProgress.setVisibility(View.VISIBLE);

        Intent localIntent = new Intent(fragment.getActivity(),
                SyncTagsService.class);
        // SyncTagsService always receives SYNC_ENTRIES as true from here, while the feed sync
        // sends no extras.
        localIntent.putExtra("SYNC_ENTRIES", true);
        fragment.getActivity().startService(localIntent);
    }

}
