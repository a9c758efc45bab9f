/*
 * Loads all tags from the local database with their unread counts in the background, then passes
 * them to DrawerFragment.onTagsLoaded on the UI thread. The fragment holds this task in
 * loadTagsTask, and the task clears that field both on completion and on cancellation.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;
import android.view.View;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.db.dao.TagDao;
import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

class LoadTagsTask extends AsyncTask<Void, Void, ArrayList<Tag>> {

    final DrawerFragment fragment;

    public LoadTagsTask(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<Tag> doInBackground(Void... params) {
        return loadTags(params);
    }

    protected ArrayList<Tag> loadTags(Void... params) {
        TagDao tagDao = new TagDao(KCApplication.appContext);
        ArrayList<Tag> tags = tagDao.getAll(null);

        EntryDao entryDao = new EntryDao(KCApplication.appContext);

        // Runs one unread-count query per tag, so the cost grows with the number of tags.
        for (Tag tag : tags) {
            tag.setUnreadCount(entryDao.countUnreadByTag(null, tag.getId()));
        }

        return tags;
    }

    @Override
    protected void onCancelled(ArrayList<Tag> result) {
        clearTagsTask(result);
    }

    protected void clearTagsTask(ArrayList<Tag> result) {
        fragment.loadTagsTask = null;
    }

    @Override
    protected void onPostExecute(ArrayList<Tag> result) {
        onTagsLoaded(result);
    }

    protected void onTagsLoaded(ArrayList<Tag> result) {
        fragment.loadTagsTask = null;

        // The spinner stays visible while tagsLoading is set, for example by a sync that
        // SyncTagsClickListener started.
        if (!fragment.tagsLoading) {
            fragment.tagProgress.setVisibility(View.GONE);
        }

        // The field and spinner are already handled, so a cancelled task or a detached fragment
        // only skips delivering the tags.
        if (isCancelled() || !fragment.isAdded())
            return;

        fragment.onTagsLoaded(result);
    }
}
