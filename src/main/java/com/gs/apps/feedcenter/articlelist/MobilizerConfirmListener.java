/*
 * Handles the mobilizer dialog's confirm button. It maps the checked radio button to a ReaderMode
 * and posts a MobilizerEvent with the dialog's entry and feed on the default EventBus. It saves
 * the mode as the feed's default when the box is ticked, then dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.ReaderMode;
import com.gs.apps.feedcenter.event.MobilizerEvent;
import com.gs.apps.feedcenter.event.EventStatus;

class MobilizerConfirmListener implements View.OnClickListener {
    final MobilizerDialog dialog;

    MobilizerConfirmListener(MobilizerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ReaderMode selectedMobilizer;

        // Any other id, including the default button and -1 when nothing is checked, falls through
        // to ReaderMode.Default.
        switch (dialog.mobilizerGroup.getCheckedRadioButtonId()) {
            case R.id.googleMobilizer:
                selectedMobilizer = ReaderMode.Google;

                break;
            case R.id.instapaperMobilizer:
                selectedMobilizer = ReaderMode.Instapaper;

                break;
            case R.id.readabilityMobilizer:
                selectedMobilizer = ReaderMode.Readability;

                break;
            default:
                selectedMobilizer = ReaderMode.Default;

                break;
        }

        // Posted before any save, so subscribers get the choice whether or not it is stored.
        de.greenrobot.event.EventBus.getDefault().post(new MobilizerEvent(EventStatus.SUCCESS, dialog.entry, dialog.feed, selectedMobilizer));

        if (dialog.setDefaultBox.isChecked()) {
            // AsyncTask to save the new mobilizer as the feed's default in the database
            new MobilizerSaveTask(dialog).execute(selectedMobilizer);
        }

        dialog.dismiss();
    }
}
