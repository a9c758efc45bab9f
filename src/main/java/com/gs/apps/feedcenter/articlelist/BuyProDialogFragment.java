/*
 * Builds a three-button upgrade prompt on SimpleDialogFragment. The positive button goes to
 * ProUpgradeListener, the neutral one to DismissClickListener and the negative one to
 * CloseDialogClickListener, and each listener is handed this fragment. The dialog can also be
 * closed by touching outside it.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.R;

/**
 * Dialog asking the user to buy the pro version.
 */
public class BuyProDialogFragment extends SimpleDialogFragment {

    public final static String TAG = BuyProDialogFragment.class.getName();

    @Override
    protected Builder build(Builder builder) {
        String msg = getResources().getString(R.string.buy_pro_msg);
        builder.setTitle(R.string.buy_pro_title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.buy_pro_button_positive, new ProUpgradeListener(this));
        builder.setNeutralButton(R.string.buy_pro_button_later, new DismissClickListener(this));
        builder.setNegativeButton(R.string.buy_pro_button_never, new CloseDialogClickListener(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside cancels the dialog, so it closes without reaching any of the three
        // button listeners.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
