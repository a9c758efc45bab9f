/*
 * Caches one row's child views so findViewById runs only when a row is inflated. It also records
 * the font size the row was last sized for; views absent from a layout stay null.
 */
package com.gs.apps.feedcenter.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.entity.FontSize;

class ArticleViewHolder {
    final ArticleListAdapter adapter;
    ImageView thumbnailView;
    View topLayout;
    TextView titleView;
    TextView feedView;
    TextView dateView;
    TextView summaryView;
    CheckBox readCheck;
    CheckBox favoriteCheck;
    FontSize fontSize;

    ArticleViewHolder(ArticleListAdapter adapter) {
        this.adapter = adapter;
    }
}
