package com.gs.apps.feedcenter.adapter;

/**
 * Marker type of left_category_row_child rows. The adapters reuse only views tagged with this
 * class for that layout.
 */
class ChildCategoryHolder extends CategoryHolder {
}
