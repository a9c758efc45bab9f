/*
 * Keeps FeedEditDialog.categories in step with one category checkbox: checking adds the category
 * and unchecking removes it. CategoryLoadTask creates one listener per checkbox and reaches the
 * dialog through its own dialog field.
 */
package com.gs.apps.feedcenter.articlelist;

import android.widget.CompoundButton;

import com.gs.apps.feedcenter.entity.Category;

class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CategoryLoadTask task;
    private final Category category;

    CategoryCheckListener(CategoryLoadTask categoryLoadTask, Category category) {
        task = categoryLoadTask;
        this.category = category;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            task.dialog.categories.add(category);
        }
        else {
            task.dialog.categories.remove(category);
        }
    }
}
