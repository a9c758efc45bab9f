/*
 * Keeps EditTagsDialogFragment.tags in step with one tag checkbox: checking adds the tag and
 * unchecking removes it. TagLoadTask creates one listener per checkbox and reaches the fragment
 * through its owner field.
 */
package com.gs.apps.feedcenter.articlelist;

import android.widget.CompoundButton;

import com.gs.apps.feedcenter.entity.Tag;

class TagCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TagLoadTask loader;
    private final Tag tag;

    TagCheckListener(TagLoadTask tagLoadTask, Tag tag) {
        loader = tagLoadTask;
        this.tag = tag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            loader.owner.tags.add(tag);
        }
        else {
            loader.owner.tags.remove(tag);
        }
    }
}
