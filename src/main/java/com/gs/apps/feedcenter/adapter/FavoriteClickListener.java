/*
 * Handles a tap on a row's favorite checkbox. It shows a toast that matches the box's checked
 * state, then runs EntryUpdateTask on the shared executor with the entry at the bound position and
 * that state.
 */
package com.gs.apps.feedcenter.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.activity.EntryUpdateTask;

class FavoriteClickListener implements View.OnClickListener {
    private final int position;
    final ArticleListAdapter adapter;

    FavoriteClickListener(ArticleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            Toaster.show(adapter.context, R.string.msg_mark_favorite, Toast.LENGTH_SHORT, 1);
        } else {
            Toaster.show(adapter.context, R.string.msg_unmark_favorite, Toast.LENGTH_SHORT, 2);
        }

        // The checkbox has already toggled when onClick runs, so isChecked gives the newly wanted
        // value. The entry is looked up by position at click time, from whatever the list holds
        // then.
        new EntryUpdateTask().executeOnExecutor(KCApplication.executor,
                adapter.entries.get(position),
                ((CheckBox) v).isChecked());
    }
}
