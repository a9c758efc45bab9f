/*
 * Shows an entry's tags for editing and saves the chosen set. build() inflates the layout, shows
 * the loading spinner and starts TagLoadTask on the shared executor, handing it this fragment and
 * the entry. The done listener calls saveTags(), which passes a copy of the tags list, plus any
 * typed new tag, to EditTagsTask. That task reads entry and the two messages loaded in onCreate.
 * The entry comes from the "ENTRY" argument in onCreate, which runs before the dialog is built.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

/**
 * Dialog for editing the tags of an entry.
 */
public class EditTagsDialogFragment extends SimpleDialogFragment {

    public final static String TAG = EditTagsDialogFragment.class.getName();

    /**
     * Stays null when the fragment was created without arguments. It is passed to TagLoadTask and
     * read again by EditTagsTask after saving.
     */
    Entry entry;
    /**
     * Holds the tags selected in the dialog. It is cleared every time build() runs, and saveTags()
     * copies it rather than handing it on.
     */
    ArrayList tags;

    ViewGroup container;
    EditText newTagInput;
    TextView emptyView;
    ProgressBar spinner;
    /**
     * Both strings are resolved once in onCreate so that EditTagsTask can show them after the
     * dialog has been dismissed.
     */
    String failMessage;
    String successMessage;

    public EditTagsDialogFragment() {
        tags = new ArrayList();
    }

    /**
     * Works on a copy so that later changes to tags do not reach the running task. A non-blank
     * typed name is added as a new tag with id "user/<uid>/tag/<name>"; TagService encodes the id
     * when it builds the request.
     */
    final void saveTags() {
        ArrayList selected = new ArrayList(tags);

        String tName = newTagInput.getText().toString().trim();
        if (!TextUtils.isEmpty(tName)) {
            // The user id read from preferences becomes part of the tag id. For example, uid "42"
            // and name "news" give "user/42/tag/news".
            String uId = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("PREF_USER_ID", "");

            String id = String.format("user/%s/tag/%s", uId, tName);
            Tag t = new Tag();
            t.setId(id);
            t.setName(tName);
            selected.add(t);
        }

        // EditTagsTask dismisses this progress dialog when it finishes, whatever the result.
        com.basekit.android.lib.util.ProgressDialogs.show(getActivity(), "Editing tags...", true);
        new EditTagsTask(this, getActivity(), selected, entry).
                executeOnExecutor(KCApplication.executor);
    }

    @Override
    protected Builder build(Builder builder) {
        // Each build starts from an empty selection, so tags from an earlier showing of the dialog
        // do not carry over.
        tags.clear(); // clear labels
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_edit_tags, null);

        // Setup message
        builder.setTitle(R.string.menu_edit_tags);
        emptyView = (TextView) contentView.findViewById(R.id.emptyMessage);
        // The empty message stays hidden and the spinner shows until the tag load finishes. These
        // views are kept in fields so that code outside build() can switch them.
        emptyView.setVisibility(View.GONE);
        spinner = (ProgressBar) contentView.findViewById(R.id.loadingSpinner);
        spinner.setVisibility(View.VISIBLE);
        container = (ViewGroup) contentView.findViewById(R.id.editContainer);

        // Setup input
        newTagInput = (EditText) contentView.findViewById(R.id.newTag);
        // Reset so that a rebuilt dialog starts with no typed tag.
        newTagInput.setText("");
        // Runs on KCApplication.executor with entry as the task parameter, so entry must already
        // be set by onCreate.
        new TagLoadTask(this, getActivity())
                .executeOnExecutor(KCApplication.executor, entry);

        // Setup buttons
        builder.setView(contentView);
        builder.setPositiveButton(R.string.done, new EditTagsDoneClickListener(this));
        builder.setNegativeButton(R.string.cancel, new EditTagsCancelClickListener(this));

        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            entry = args.getParcelable("ENTRY");
        }
        failMessage = getResources().getString(R.string.edit_tag_failed_msg);
        successMessage = getResources().getString(R.string.edit_tag_success_msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog without saving, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
