/*
 * Click handler that opens the search screen by building an explicit intent for SearchActivity
 * from the DrawerFragment's activity and starting it through the fragment, with no extras.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.view.View;

import com.gs.apps.feedcenter.activity.SearchActivity;

class SearchClickListener implements View.OnClickListener {
    final DrawerFragment fragment;

    SearchClickListener(DrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        fragment.startActivity(intent);
    }

}
