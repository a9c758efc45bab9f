/*
 * Dialog for choosing how an entry's page is shown. onCreate reads the entry, the feed, the
 * current mode and IS_DEFAULT from the arguments. build inflates the radio buttons, pre-selects
 * the current mode and decides whether the set-default checkbox is visible. The confirm button
 * goes to MobilizerConfirmListener, which reads mobilizerGroup and setDefaultBox, so both are
 * package-visible; the cancel button only dismisses.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ReaderMode;

public class MobilizerDialog extends SimpleDialogFragment {
    public static final String TAG = MobilizerDialog.class.getName();

    /**
     * Mode to pre-select; it is ignored unless a feed was also given.
     */
    private ReaderMode mobilizer;
    /**
     * When true, the checkbox is ticked but hidden, so confirming always saves the choice as the
     * feed's default; the title and button text change to match.
     */
    private boolean isDefault;

    /**
     * Checkbox label with the feed title filled in; it is set only when a feed is given.
     */
    private String defaultText;

    private RadioButton defaultRadio;
    private RadioButton googleRadio;
    private RadioButton instapaperRadio;
    private RadioButton readabilityRadio;

    RadioGroup mobilizerGroup;
    CheckBox setDefaultBox;

    Entry entry;
    Feed feed;

    private View setDefaultLayout;

    @Override
    protected Builder build(Builder builder) {
        final Resources resources = getResources();
        String buttonTitle = resources.getString(R.string.change_mobilizer_title);
        String confirmText = resources.getString(R.string.refresh_page);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_mobilizer, null);
        mobilizerGroup = (RadioGroup) contentView.findViewById(R.id.mobilizerGroup);
        defaultRadio = (RadioButton) contentView.findViewById(R.id.defaultMobilizer);
        googleRadio = (RadioButton) contentView.findViewById(R.id.googleMobilizer);
        instapaperRadio = (RadioButton) contentView.findViewById(R.id.instapaperMobilizer);
        readabilityRadio = (RadioButton) contentView.findViewById(R.id.readabilityMobilizer);

        // With no feed or no mode, the group keeps whatever check the layout declares.
        if (feed != null && mobilizer != null) {
            switch (mobilizer) {
                case Default:
                    mobilizerGroup.check(defaultRadio.getId());
                    break;
                case Google:
                    mobilizerGroup.check(googleRadio.getId());
                    break;
                case Instapaper:
                    mobilizerGroup.check(instapaperRadio.getId());
                    break;
                case Readability:
                    mobilizerGroup.check(readabilityRadio.getId());
                    break;
                default:
                    break;
            }
        }

        setDefaultLayout = contentView.findViewById(R.id.setDefaultLayout);
        setDefaultBox = (CheckBox) contentView.findViewById(R.id.setDefault);
        setDefaultBox.setText(defaultText);

        // Setting a default needs a feed to store it on, so the option is hidden without one.
        if (feed != null) {
            setDefaultLayout.setVisibility(View.VISIBLE);
        }
        else {
            setDefaultLayout.setVisibility(View.GONE);
        }

        // Runs after the feed check, so this mode hides the option even when a feed is present.
        if (isDefault) {
            setDefaultLayout.setVisibility(View.GONE);
            setDefaultBox.setChecked(true);

            buttonTitle = resources.getString(R.string.set_default_mobilizer_title);
            confirmText = resources.getString(R.string.done);
        }

        builder.setView(contentView);
        builder.setTitle(buttonTitle);
        builder.setPositiveButton(confirmText, new MobilizerConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissListener(this));

        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            entry = args.getParcelable("ENTRY");
            feed = args.getParcelable("FEED");

            mobilizer = (ReaderMode) args.getSerializable("MOBILIZER_ENUM");
            // A missing IS_DEFAULT means false, so the dialog opens in plain change mode.
            isDefault = args.getBoolean("IS_DEFAULT", false);
        }

        if (feed != null) {
            defaultText = String.format(getResources().getString(R.string.set_default_mobilizer), feed.getTitle());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog cancels it, which, like the cancel button, leaves the mode
        // unchanged.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
