/*
 * Maps each text or image element of the detail, list, drawer and search screens to three values,
 * one per FontSize. Callers get the value for the chosen size through dimenFor. Most constants
 * hold dimension resource ids to resolve through Resources. DETAIL_WEBVIEW_TEXT_ZOOM_LEVEL holds
 * plain numbers instead.
 */
package com.gs.apps.feedcenter.util;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.FontSize;

public enum ElementDimens {
	DETAIL_TITLE(R.dimen.detail_title_small, R.dimen.detail_title_medium,
			R.dimen.detail_title_large),
	DETAIL_FEED(R.dimen.detail_feed_small, R.dimen.detail_feed_medium,
			R.dimen.detail_feed_large),
	DETAIL_DATE(R.dimen.detail_date_small, R.dimen.detail_date_medium,
			R.dimen.detail_date_large),
	DETAIL_AUTHOR(R.dimen.detail_author_small, R.dimen.detail_author_medium,
			R.dimen.detail_author_large),
	/**
	 * Raw zoom values, not resource ids, so they must not be passed to a resource lookup; Medium
	 * yields 120.
	 */
	DETAIL_WEBVIEW_TEXT_ZOOM_LEVEL(100, 120, 140),
	LIST_LIST_TITLE(R.dimen.list_list_title_small,
			R.dimen.list_list_title_medium, R.dimen.list_list_title_large),
	LIST_LIST_SUMMARY(R.dimen.list_list_summary_small,
			R.dimen.list_list_summary_medium, R.dimen.list_list_summary_large),
	LIST_LIST_FEED(R.dimen.list_list_feed_small,
			R.dimen.list_list_feed_medium, R.dimen.list_list_feed_large),
	LIST_LIST_DATE(R.dimen.list_list_date_small,
			R.dimen.list_list_date_medium, R.dimen.list_list_date_large),
	LIST_LIST_DATE_PADDING_TOP(R.dimen.list_list_date_padding_top_small,
			R.dimen.list_list_date_padding_top_medium,
			R.dimen.list_list_date_padding_top_large),
	LIST_LIST_THUMBNAIL_WIDTH(R.dimen.list_view_thumbnail_image_width_small,
			R.dimen.list_view_thumbnail_image_width_medium,
			R.dimen.list_view_thumbnail_image_width_large),
	LIST_LIST_THUMBNAIL_HEIGHT(R.dimen.list_view_thumbnail_image_height_small,
			R.dimen.list_view_thumbnail_image_height_medium,
			R.dimen.list_view_thumbnail_image_height_large),
	DRAWER_ITEM_TITLE(R.dimen.drawer_title_text_small,
			R.dimen.drawer_title_text_medium, R.dimen.drawer_title_text_large),
	DRAWER_ITEM_COUNT(R.dimen.drawer_count_text_small,
			R.dimen.drawer_count_text_medium, R.dimen.drawer_count_text_large),
	DRAWER_HEADER(R.dimen.drawer_header_text_small,
			R.dimen.drawer_header_text_medium, R.dimen.drawer_header_text_large),
	DRAWER_NO_LIST_MSG(R.dimen.drawer_emtpy_list_text_small,
			R.dimen.drawer_emtpy_list_text_medium,
			R.dimen.drawer_emtpy_list_text_large),
	SEARCH_ITEM_TITLE(R.dimen.search_title_text_small,
			R.dimen.search_title_text_medium, R.dimen.search_title_text_large),
	SEARCH_ITEM_DESCRIPTION(R.dimen.search_description_text_small,
			R.dimen.search_description_text_medium,
			R.dimen.search_description_text_large),
	SEARCH_ITEM_WEBSITE(R.dimen.search_website_text_small,
			R.dimen.search_website_text_medium,
			R.dimen.search_website_text_large),
	SEARCH_ITEM_SUBSCRIPTION(R.dimen.search_subscription_text_small,
			R.dimen.search_subscription_text_medium,
			R.dimen.search_subscription_text_large);

	/**
	 * Resource ids for all constants except DETAIL_WEBVIEW_TEXT_ZOOM_LEVEL, whose fields hold
	 * plain numbers.
	 */
	private int smallDimen;
	private int mediumDimen;
	private int largeDimen;

	private ElementDimens(int smallDimen, int mediumDimen, int largeDimen) {
		this.smallDimen = smallDimen;
		this.mediumDimen = mediumDimen;
		this.largeDimen = largeDimen;
	}

	public int dimenFor(FontSize fontScale) {
		int owner = 0;

		// For example, LIST_LIST_TITLE.dimenFor(Medium) returns R.dimen.list_list_title_medium; a
		// null fontScale throws NullPointerException at this switch.
		switch (fontScale) {
		case Small:
			owner = smallDimen;
			break;

		case Medium:
			owner = mediumDimen;
			break;

		case Large:
			owner = largeDimen;
			break;

		// Any other FontSize value returns 0.
		default:
			break;
		}

		return owner;
	}
}
