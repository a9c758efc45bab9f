/*
 * Opens the store listing for the paid version from BuyProDialogFragment. It tries a market-scheme
 * link first, then a web link, and shows a toast if no app can handle either; the dialog is
 * dismissed in every case.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.util.AppUtils;

class ProUpgradeListener implements View.OnClickListener {
    final BuyProDialogFragment dialog;

    ProUpgradeListener(BuyProDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gs.apps.feedcenter.pro"));

        // Checked before starting, since startActivity with no matching app throws
        // ActivityNotFoundException.
        if (AppUtils.canHandleIntent(dialog.getActivity(), intent)) {
            dialog.startActivity(intent);
        }
        else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.gs.apps.feedcenter.pro"));

            if (AppUtils.canHandleIntent(dialog.getActivity(), intent)) {
                dialog.startActivity(intent);
            }
            else {
                com.basekit.android.lib.util.Toaster.show(dialog.getActivity(), R.string.msg_no_app_found_to_open_link, Toast.LENGTH_SHORT);
            }
        }

        dialog.dismiss();
    }
}
