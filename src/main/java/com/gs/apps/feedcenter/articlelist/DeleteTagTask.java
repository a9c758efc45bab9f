/*
 * Deletes one tag off the UI thread and reports the outcome. doInBackground calls
 * TagService.deleteTag with the application context. onPostExecute casts the Boolean result and
 * passes it to handleResult, which closes the progress dialog. On failure it shows the failure
 * text; on success it posts refresh events and shows the success text. The passed context is held
 * weakly, while the message texts come from the DeleteTagDialog kept in fragment.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.basekit.android.lib.util.Toaster;
import com.basekit.android.lib.util.ConnectivityChecker;
import com.basekit.android.lib.util.ProgressDialogs;
import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.TagSyncEvent;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.feedly.api.TagService;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class DeleteTagTask extends AsyncTask {

    /**
     * Read only in handleResult. If the context has been cleared by then, neither toast is shown,
     * though the success events are still posted.
     */
    private WeakReference contextRef;
    final DeleteTagDialog fragment;
    private Tag tag;

    public DeleteTagTask(DeleteTagDialog dialog, Context context, Tag tag) {
        fragment = dialog;
        contextRef = new WeakReference(context);
        this.tag = tag;
    }

    protected Boolean deleteTag(Object... params) {
        // Uses KCApplication.appContext, not the weakly held context, so the deletion itself does
        // not depend on that context still existing.
        TagService service = new TagService(KCApplication.appContext);

        return service.deleteTag(tag);
    }

    protected void handleResult(Boolean result) {

        Context context = null;

        if (contextRef != null) {
            context = (Context) contextRef.get();
        }

        // Runs for either result and whether or not the context survived, closing the dialog
        // opened by DeleteTagClickListener.
        ProgressDialogs.dismiss();

        if (!result) {

            // The failure message also needs ConnectivityChecker.isNetworkAvailable(context) to hold; the success message needs only
            // a live context.
            if (context != null && ConnectivityChecker.isNetworkAvailable(context))
                Toaster.show(context, fragment.deleteFailedMsg, Toast.LENGTH_SHORT);

        } else {
            // Successfully Deleted the Tag
            TagSyncEvent reset = new TagSyncEvent(EventStatus.SUCCESS);
            // On success a SUCCESS TagSyncEvent is posted first, then a ListEvent with null
            // payloads, both through EventBus.getDefault().
            EventBus.getDefault().post(reset);

            ListEvent listEvent = new ListEvent(EventStatus.SUCCESS, null, null);
            EventBus.getDefault().post(listEvent);

            if (context != null) {
                Toaster.show(context, fragment.deleteSuccessMsg, Toast.LENGTH_SHORT);
            }
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.deleteTag(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((Boolean) result);
    }

}
