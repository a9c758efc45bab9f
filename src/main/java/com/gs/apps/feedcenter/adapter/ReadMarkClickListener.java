/*
 * Handles a tap on a row's read checkbox by reporting only that row's entry to the adapter's
 * listener as read or unread, with a matching toast.
 */
package com.gs.apps.feedcenter.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.R;

import java.util.ArrayList;

class ReadMarkClickListener implements View.OnClickListener {
    private final int position;
    final ArticleListAdapter adapter;

    ReadMarkClickListener(ArticleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled when onClick runs, so checked means the entry should become
        // read.
        boolean read = ((CheckBox) v).isChecked();
        if (read) {
            Toaster.show(adapter.context, R.string.msg_mark_as_read, Toast.LENGTH_SHORT, 5);
        } else {
            Toaster.show(adapter.context, R.string.msg_unmark_as_read, Toast.LENGTH_SHORT, 6);
        }

        // subList(position, position + 1) holds exactly one entry, the tapped row's, wrapped in a
        // new list.
        adapter.listener.onArticlesMarked(new ArrayList(adapter.entries.subList(position, position + 1)), read);
    }
}
