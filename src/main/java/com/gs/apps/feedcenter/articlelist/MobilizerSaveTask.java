/*
 * MobilizerConfirmListener starts this task with the chosen ReaderMode as its single parameter.
 * saveMobilizer runs on the worker thread, and onSaveDone runs on the UI thread once it finishes.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ReaderMode;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;

/**
 * Writes the chosen reader mode to the stored feed off the UI thread, then posts a FeedSyncEvent.
 */
class MobilizerSaveTask extends AsyncTask<Object, Void, Void> {
    final MobilizerDialog dialog;

    MobilizerSaveTask(MobilizerDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return saveMobilizer(params);
    }

    @Override
    protected void onPostExecute(Void entities) {
        onSaveDone(entities);
    }

    protected Void saveMobilizer(Object... params) {
        ReaderMode selectedMobilizer = (ReaderMode) params[0];

        if (dialog.feed != null) {
            FeedDao dataSource = new FeedDao(KCApplication.appContext);
            // Reads the stored feed by id and changes only its reader mode, so the update starts
            // from the stored values rather than from the dialog's copy.
            Feed f = dataSource.getById(null, dialog.feed.getId());
            f.setReaderMode(selectedMobilizer);

            dataSource.update(null, f);
        }

        return null;
    }

    protected void onSaveDone(Void entities) {
        // Posted even when no feed was given and nothing was written.
        de.greenrobot.event.EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));
    }
}
