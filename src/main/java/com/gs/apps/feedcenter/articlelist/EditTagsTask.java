/*
 * Sends an edited tag set for one entry through TagService off the main thread and reports the
 * outcome. doInBackground delegates to runInBackground, which calls TagService.tagEntry.
 * onPostExecute casts the result back to Boolean and hands it to onTagsEdited. On success that
 * method shows a toast and posts a TagSyncEvent and a ListEvent carrying the entry id on the
 * default EventBus. On failure it shows a toast only while a context remains and the network is
 * available.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.TagSyncEvent;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.feedly.api.TagService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class EditTagsTask extends AsyncTask {
    final EditTagsDialogFragment owner;
    /**
     * The reference is weak, so the task does not hold the context alive. get() may return null by
     * the time the result arrives, and every toast is skipped then.
     */
    private WeakReference contextRef;
    private ArrayList tags;
    private Entry entry;

    public EditTagsTask(EditTagsDialogFragment owner, Context context, ArrayList tags, Entry entry) {
        this.owner = owner;
        this.contextRef = new WeakReference(context);
        this.tags = tags;
        this.entry = entry;
    }

    protected Boolean runInBackground(Object... params) {
        // Uses the application context rather than the activity held in contextRef, so the request
        // does not depend on the activity.
        return new TagService(KCApplication.appContext).tagEntry(tags, entry);
    }

    protected void onTagsEdited(Boolean result) {
        Context context = null;
        if (contextRef != null) {
            context = (Context) contextRef.get();
        }

        // Dismissed before the branches, so the progress dialog opened in saveTags() always
        // closes, on success or failure.
        com.basekit.android.lib.util.ProgressDialogs.dismiss();
        if (result) {
            // Only notify on success
            if (context != null) {
                com.basekit.android.lib.util.Toaster.show(context, owner.successMessage, Toast.LENGTH_SHORT);
            }

            // Notify listeners of the change
            de.greenrobot.event.EventBus.getDefault().post(
                    new TagSyncEvent(EventStatus.SUCCESS)
            );
            ArrayList entryIds = new ArrayList();
            // Reads the id from the owner's entry rather than the entry field; saveTags() passes
            // the same object to both.
            entryIds.add(owner.entry.getId());
            de.greenrobot.event.EventBus.getDefault().post(
                    new ListEvent(EventStatus.SUCCESS, null, entryIds)
            );
        } else if (context != null && com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable(context)) {
            // Show failure toast only when a connection is available
            com.basekit.android.lib.util.Toaster.show(context, owner.failMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTagsEdited((Boolean) result);
    }
}
