/*
 * Dialog for subscribing to a feed or editing its categories. build() inflates the layout, shows a
 * spinner and starts CategoryLoadTask, which fills the category checkboxes; their listeners
 * collect the ticked categories in categories. On the positive button, SubscribeClickListener
 * calls subscribe(), which adds an optional typed category and hands the list to SubscribeTask,
 * and then the dialog is dismissed. The arguments must include a FEED, since build() reads its
 * title.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

public class FeedEditDialog extends SimpleDialogFragment {
    public static final String TAG = FeedEditDialog.class.getName();

    /**
     * Read from IS_EDIT; it only picks the positive button label, done versus subscribe.
     */
    private boolean isEdit;
    /**
     * Read from IS_EXISTING; it marks a feed that is already subscribed, so its current categories
     * are pre-ticked and SubscribeTask skips the first sync and the scheduling.
     */
    boolean isExisting;

    Feed feed;

    ProgressBar progressSpinner;
    ViewGroup categoryContainer;
    EditText newCategoryInput;
    TextView emptyMessage;

    /**
     * Categories to subscribe the feed to; CategoryCheckListener edits this list and it is passed
     * as is to SubscribeTask.
     */
    ArrayList<Category> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            feed = args.getParcelable("FEED");
            isExisting = args.getBoolean("IS_EXISTING", false);
            isEdit = args.getBoolean("IS_EDIT", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    protected Builder build(Builder builder) {
        // Cleared on each build so ticks from an earlier view do not carry over; the pre-ticked
        // checkboxes add the feed's existing categories back.
        categories.clear();

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feed_edit, null);

        builder.setTitle(feed.getTitle());

        emptyMessage = (TextView) contentView.findViewById(R.id.emptyCategoryListMessage);
        emptyMessage.setVisibility(View.GONE);

        progressSpinner = (ProgressBar) contentView.findViewById(R.id.loadingSpinner);
        progressSpinner.setVisibility(View.VISIBLE);

        categoryContainer = (ViewGroup) contentView.findViewById(R.id.feedEditCategoryContainer);

        newCategoryInput = (EditText) contentView.findViewById(R.id.newCategory);
        newCategoryInput.setText("");

        // get categories - AsyncTask
        // pass in FeedEditDialog
        CategoryLoadTask loader = new CategoryLoadTask(this, getActivity());
        loader.executeOnExecutor(KCApplication.executor, feed);

        builder.setView(contentView);
        builder.setPositiveButton(isEdit ? R.string.done : R.string.subscribe, new SubscribeClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelEditListener(this));

        return builder;
    }

    final void subscribe() {
        com.basekit.android.lib.util.ProgressDialogs.show(getActivity(), "Subscribing...", true);

        // AsyncTask
        // subscribe to a feed, add it to categories

        if (!newCategoryInput.getText().toString().trim().isEmpty()) {
            Category newCategory = new Category();
            // The id joins the stored user id and the trimmed text. For example, user id u1 and
            // input " Tech " give user/u1/category/Tech with the name Tech.
            newCategory.setId(String.format("user/%s/category/%s", PreferenceManager.getDefaultSharedPreferences(KCApplication.appContext).getString("PREF_USER_ID", null), newCategoryInput.getText().toString().trim()));
            newCategory.setName(newCategoryInput.getText().toString().trim());

            categories.add(newCategory);
        }

        SubscribeTask subscriber = new SubscribeTask(getActivity(), feed, categories, isExisting);
        subscriber.executeOnExecutor(KCApplication.executor);
    }
}
