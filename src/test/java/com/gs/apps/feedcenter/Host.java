package com.gs.apps.feedcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part under Robolectric: the Feedly stand-in as the server, the services the app
 * starts run to their end, the main looper idled.
 */
public final class Host {

	private Host() {}

	/**
	 * Starts the stand-in with the given data file and points the app at it; the device gets a
	 * disk with free space and background tasks run where they are started.
	 */
	public static FeedlyStandIn startStandIn(String dataFile) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		for (File dir : new File[] { context.getCacheDir(), context.getExternalCacheDir() }) {
			if (dir != null) ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
		}
		KCApplication.executor = Runnable::run;
		FeedlyStandIn standIn = FeedlyStandIn.start(new File(dataFile));
		ApiConfig.baseUrl = standIn.baseUrl();
		return standIn;
	}

	/** Runs every started service, in the order they were started, and idles the main looper. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends IntentService> service = (Class<? extends IntentService>)
						Class.forName(intent.getComponent().getClassName());
				Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles and runs services until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			runServices();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
