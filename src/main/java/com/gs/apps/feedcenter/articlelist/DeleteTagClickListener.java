/*
 * Handles the confirm button of DeleteTagDialog. It shows a progress dialog, starts a
 * DeleteTagTask for the dialog's tag on KCApplication.executor, and dismisses the dialog without
 * waiting for the task.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

import com.basekit.android.lib.util.ProgressDialogs;
import com.gs.apps.feedcenter.KCApplication;

class DeleteTagClickListener implements View.OnClickListener {
    final DeleteTagDialog fragment;

    DeleteTagClickListener(DeleteTagDialog dialog) {
        fragment = dialog;
    }

    @Override
    public void onClick(View v) {

        // The progress dialog stays up until DeleteTagTask.handleResult calls
        // ProgressDialogs.dismiss().
        ProgressDialogs.show(fragment.getActivity(), "Deleting tag...", true);

        DeleteTagTask task = new DeleteTagTask(fragment,
                fragment.getActivity(), fragment.tag);
        task.executeOnExecutor(KCApplication.executor);

        fragment.dismiss();
    }

}
