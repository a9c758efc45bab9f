package com.gs.apps.feedcenter;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Holds the application context and the executor that the background tasks run on.
 */
public class KCApplication extends Application {

	public static Context appContext;

	public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

	/** characters of an entry's text kept as its preview */
	public static int previewLength = 200;

	/** shown while a thumbnail loads */
	public static int placeholderImage = R.color.loading_dark;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}
