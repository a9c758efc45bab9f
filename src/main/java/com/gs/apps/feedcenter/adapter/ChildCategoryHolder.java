package com.gs.apps.feedcenter.adapter;

/**
 * Marker type. TagAdapter reuses only views tagged with this class.
 */
class ChildCategoryHolder extends CategoryHolder {
}
