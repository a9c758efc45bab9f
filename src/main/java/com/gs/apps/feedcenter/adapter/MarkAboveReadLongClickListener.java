/*
 * Handles a long press on a row's read checkbox by marking that entry and every entry above it as
 * read or unread through the adapter's listener, after signalling a mark-all change.
 */
package com.gs.apps.feedcenter.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.basekit.android.lib.util.Toaster;
import com.gs.apps.feedcenter.R;

import java.util.ArrayList;

class MarkAboveReadLongClickListener implements View.OnLongClickListener {
    private final int position;
    final ArticleListAdapter adapter;

    MarkAboveReadLongClickListener(ArticleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onMarkAllChanged(true);

        // A long press does not toggle the box, so the new state is the opposite of its current
        // one: an unchecked, unread row gives read as true.
        boolean read = !((CheckBox) v).isChecked();
        if (read) {
            Toaster.show(adapter.context, R.string.msg_mark_all_above_read, Toast.LENGTH_SHORT, 7);
        } else {
            Toaster.show(adapter.context, R.string.msg_unmark_all_above_read, Toast.LENGTH_SHORT, 8);
        }

        // subList(0, position + 1) includes the pressed row; for position 3, entries 0 to 3 (four
        // in all) are copied into a new list.
        adapter.listener.onArticlesMarked(new ArrayList(adapter.entries.subList(0, position + 1)), read);
        return true;
    }
}
