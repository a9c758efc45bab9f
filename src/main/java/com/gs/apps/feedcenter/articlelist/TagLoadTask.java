/*
 * Fills EditTagsDialogFragment's tag list. The background step reads every stored tag, and the UI
 * step adds one checkbox per tag to the owner's container, each wired to a TagCheckListener that
 * edits owner.tags. Tags the entry already carries are pre-ticked, and nothing is shown if the
 * fragment is no longer added or the context is gone.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Tag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class TagLoadTask extends AsyncTask<Entry, Void, ArrayList<Tag>> {
    /**
     * Weak so the task does not keep the activity alive.
     */
    private WeakReference<Context> contextRef;
    final EditTagsDialogFragment owner;

    public TagLoadTask(EditTagsDialogFragment owner, Context context) {
        super();
        this.owner = owner;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected ArrayList<Tag> doInBackground(Entry... params) {
        return loadTags(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Tag> entities) {
        showTags(entities);
    }

    /**
     * The Entry argument is not read; all stored tags are returned, and owner.entry decides which
     * of them are pre-ticked.
     */
    protected ArrayList<Tag> loadTags(Entry... params) {
        TagDao tagDao = new TagDao(KCApplication.appContext);
        return tagDao.getAll(null);
    }

    protected void showTags(ArrayList<Tag> tagList) {
        // double check in case this task completes after its dialog has been dismissed
        if (owner.isAdded()) {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.get();
            }

            if (context != null) {
                tagList.remove(null);

                owner.spinner.setVisibility(View.GONE);
                if (owner.container != null && tagList != null && !tagList.isEmpty()) {
                    LayoutInflater inflater = LayoutInflater.from(context);

                    for (Tag tag : tagList) {
                        CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.edit_checkbox, owner.container, false);
                        checkBox.setText(tag.getName());
                        checkBox.setOnCheckedChangeListener(new TagCheckListener(this, tag));

                        owner.container.addView(checkBox);

                        // Ticked after the listener is attached, so the entry's current tags also
                        // land in owner.tags and are kept unless unticked.
                        if (owner.entry.getTags() != null && owner.entry.getTags().contains(tag)) {
                            checkBox.setChecked(true);
                        }
                    }
                }
                else {
                    // Also shown when the container is missing, not only when the list is empty.
                    owner.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
