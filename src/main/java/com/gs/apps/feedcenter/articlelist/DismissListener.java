/*
 * Cancel handler for MobilizerDialog: it only dismisses the dialog, so no MobilizerEvent is posted
 * and nothing is saved.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final MobilizerDialog dialog;

    DismissListener(MobilizerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
