/*
 * Adapts a list of view-mode labels for single-choice display. The labels come from the strings
 * array, and each row's check state is computed from the parallel choices array.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.gs.apps.feedcenter.entity.ViewMode;

class SingleChoiceAdapter extends ArrayAdapter {

    final ViewModeDialog owner;
    /**
     * Compared against ViewMode.getValue(), not against a list position.
     */
    private int checkedValue;
    private ViewMode[] choices;

    public SingleChoiceAdapter(ViewModeDialog owner,
            Context context,
            int textViewResourceId,
            ViewMode[] choices,
            String[] strings, int checkedValue) {
        super(context, textViewResourceId, strings);
        this.owner = owner;
        this.checkedValue = checkedValue;
        this.choices = choices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (v instanceof CheckedTextView) {
            ((CheckedTextView) v).setChecked(choices[position].getValue() == checkedValue);
        }
        return v;
    }
}
