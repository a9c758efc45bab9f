package com.gs.apps.feedcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Theme;
import com.gs.apps.feedcenter.util.AppUtils;

/**
 * Applies the chosen theme before the content is created and holds the screen metrics the
 * screens share.
 */
public class BaseActivity extends FragmentActivity {

	protected boolean isTablet;
	protected int navBarHeight;
	protected int mediumAnimDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme(AppUtils.getDefaultTheme());
		super.onCreate(savedInstanceState);
		isTablet = getResources().getBoolean(R.bool.is_tablet);
		navBarHeight = getNavBarHeight(this);
		mediumAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
	}

	protected void applyTheme(Theme theme) {
		setTheme(theme.getThemeRes());
	}

	/**
	 * Immersive reading: hides the status and navigation bars; a swipe brings them back.
	 */
	@Override
	public void setImmersive(boolean immersive) {
		getWindow().getDecorView().setSystemUiVisibility(immersive
				? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
				: View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * True while the window hides the status bar.
	 */
	public static boolean isFullscreen(Activity activity) {
		return (activity.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimension(context, "status_bar_height");
	}

	public static int getNavBarHeight(Context context) {
		return getSystemDimension(context, "navigation_bar_height");
	}

	private static int getSystemDimension(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
