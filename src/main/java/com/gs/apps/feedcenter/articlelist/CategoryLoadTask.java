/*
 * Fills FeedEditDialog's category list. The background step reads every stored feed and gathers
 * their distinct categories. The UI step adds one checkbox per category to the dialog's container,
 * each wired to a CategoryCheckListener that edits dialog.categories. The dialog's views must
 * exist before the task runs, and FeedEditDialog.build sets them before executing it.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

class CategoryLoadTask extends AsyncTask<Feed, Void, ArrayList<Category>> {
    final FeedEditDialog dialog;
    /**
     * Held weakly so a pending task does not keep the activity alive; when the reference is
     * cleared, showCategories does nothing.
     */
    private WeakReference contextRef;

    public CategoryLoadTask(FeedEditDialog dialog, Context context) {
        super();
        this.dialog = dialog;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected ArrayList<Category> doInBackground(Feed... params) {
        return loadCategories(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Category> entities) {
        showCategories(entities);
    }

    /**
     * The Feed argument is not read. Categories come from the keys of the feed-by-category
     * grouping, so each category appears once and the order follows the HashMap.
     */
    protected ArrayList<Category> loadCategories(Feed... params) {
        FeedDao feedDao = new FeedDao(KCApplication.appContext);
        ArrayList<Feed> feedList = feedDao.getAll(null);
        HashMap<Category, ArrayList<Feed>> groupedFeeds = AppUtils.groupFeedsByCategory(feedList);

        return new ArrayList<>(groupedFeeds.keySet());
    }

    protected void showCategories(ArrayList<Category> categoryList) {
        Context context = null;
        if (contextRef != null) {
            context = (Context) contextRef.get();
        }

        if (context != null) {
            categoryList.remove(null);
            dialog.progressSpinner.setVisibility(View.GONE);

            if (dialog.categoryContainer != null && categoryList != null && !categoryList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(context);

                for (Category category : categoryList) {
                    CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.edit_checkbox, dialog.categoryContainer, false);
                    checkBox.setText(category.getName());
                    checkBox.setOnCheckedChangeListener(new CategoryCheckListener(this, category));

                    dialog.categoryContainer.addView(checkBox);

                    // Ticked after the listener is attached, so a category the existing feed
                    // already has is also added to dialog.categories and stays in the subscribe
                    // list unless unticked.
                    if (dialog.isExisting && dialog.feed.getCategories() != null && dialog.feed.getCategories().contains(category)) {
                        checkBox.setChecked(true);
                    }
                }
            }
            else {
                dialog.emptyMessage.setVisibility(View.VISIBLE);
            }
        }
    }
}
