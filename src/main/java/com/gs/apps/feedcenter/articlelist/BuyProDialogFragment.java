package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import b.a.a.a.a.c_2;
import b.a.a.a.a.o;

import com.gs.apps.feedcenter.R;

/**
 * Dialog asking the user to buy the pro version.
 */
public class BuyProDialogFragment extends o {

    public final static String TAG = BuyProDialogFragment.class.getName();

    /**
     * Adds three buttons from string resources: upgrade, ask later and never. Each one has its own
     * listener.
     */
    @Override
    protected c_2 a(c_2 builder) {
        String msg = getResources().getString(R.string.buy_pro_msg);
        builder.a(R.string.buy_pro_title);
        builder.b(msg);
        builder.a(R.string.buy_pro_button_positive, new ProUpgradeListener(this));
        builder.c(R.string.buy_pro_button_later, new DismissClickListener(this));
        builder.b(R.string.buy_pro_button_never, new CloseDialogClickListener(this));
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog cancels it without going through any of the three button
        // listeners.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
