package com.gs.apps.feedcenter;

/**
 * Default values used when a preference is unset.
 */
public class AppDefaults {

	/** FontSize value of Medium */
	public static final int DEFAULT_FONT_SIZE = 1;

	/** Theme value of Light */
	public static final int DEFAULT_THEME = 0;
}
