package com.gs.apps.feedcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.gs.apps.feedcenter.activity.LoginActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.activity.SearchActivity;

import com.gs.apps.feedcenter.config.ApiConfig;
import com.gs.apps.feedcenter.db.DatabaseHelper;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		// Clears the database singleton left by an earlier test before anything opens the
		// database.
		resetDatabase();
		Context context = RuntimeEnvironment.getApplication();
		for (File dir : new File[] { context.getCacheDir(), context.getExternalCacheDir() }) {
			// Registers 1<<20 (1,048,576) blocks with 1<<19 of them free and available, so storage
			// checks see half the disk free. The external cache directory may be null and is then
			// skipped.
			if (dir != null) ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
		}
		// Tasks run on the calling thread, so work the app hands off is done before the call
		// returns.
		KCApplication.executor = Runnable::run;
		FeedlyStandIn standIn = FeedlyStandIn.start(new File(dataFile));
		ApiConfig.baseUrl = standIn.baseUrl();
		// Addresses the app names itself (the favicon service) go to the stand-in too, which
		// answers 404: nothing leaves this machine.
		URI base = URI.create(standIn.baseUrl());
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(base.getHost(), base.getPort()));
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(base.getHost().equals(uri.getHost()) ? Proxy.NO_PROXY : proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException error) {
			}
		});
		return standIn;
	}

	/** The database helper is a process-wide singleton; each test has a new application. */
	public static void resetDatabase() {
		try {
			// Reflection reaches the private static field, and a missing field surfaces as
			// IllegalStateException. The old helper is closed so its connection does not outlive
			// the test. The field is then cleared so the next use builds a helper for the new
			// application.
			Field instance = DatabaseHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			DatabaseHelper helper = (DatabaseHelper) instance.get(null);
			if (helper != null) helper.close();
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs every started service, in the order they were started, and idles the main looper. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		idle();
		Intent intent;
		// Each pass takes the next queued service start. Services started while one runs are
		// queued too and picked up by later passes, in start order, until the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends IntentService> service = (Class<? extends IntentService>)
						Class.forName(intent.getComponent().getClassName());
				// handleIntent runs the service's work synchronously between create and destroy.
				Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Idling after each service delivers the UI updates it posted before the next service
			// runs.
			idle();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles and runs services until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, true);
	}

	private static void waitFor(BooleanSupplier condition, boolean services) {
		// The deadline is ten seconds of wall-clock time. It is checked only after the condition,
		// so a condition that holds after the first pass returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			if (services) runServices(); else idle();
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
		View root = activity.getWindow().getDecorView();
		idle();
		// The window must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory, and the folder is created if missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Opens the login page's link as the WebView would and hands the redirect to the WebView
	 * client; the login then runs its course.
	 */
	public static void followLoginPage(Activity login) throws IOException {
		WebView web = (WebView) login.findViewById(R.id.mainWV);
		String html;
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		if (!link.find()) throw new AssertionError("no link on the login page");
		// The first href on the page is taken as the redirect, and &amp; is unescaped because the
		// link comes from HTML source.
		String redirect = link.group(1).replace("&amp;", "&");
		// The app's WebViewClient decides first; the URL is loaded into the WebView only if the
		// client does not handle it.
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect)) {
			web.loadUrl(redirect);
		}
	}

	/** Signs in from the launcher activity and returns the main screen it opens. */
	public static MainActivity signIn() throws IOException {
		return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get()).get();
	}

	/** Signs in, the services the login starts run before the main screen opens. */
	public static ActivityController<MainActivity> signIn(LoginActivity login) throws IOException {
		// The login's services run while it finishes; runServices afterwards handles those the
		// main screen starts during setup.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, followLogin(login, true)).setup();
		runServices();
		return main;
	}

	/**
	 * Follows the login page and returns the screen the login starts, the services it started run
	 * on the way or, as a device starts that screen before they end, not.
	 */
	public static Intent followLogin(LoginActivity login, boolean services) throws IOException {
		followLoginPage(login);
		// A one-element array lets the lambda hand out the intent it found. nextStarted removes
		// the intent from Robolectric's queue, so it must be kept when first seen.
		Intent[] next = new Intent[1];
		// With services false, queued services stay unrun, so the caller can open the main screen
		// before the first sync ends.
		waitFor(() -> (next[0] = nextStarted(login)) != null, services);
		return next[0];
	}

	/**
	 * Opens the feed search from the drawer's add-feed button. The screen loads the subscriptions
	 * in its onCreate; as on a worker thread, that runs once the fragment is added.
	 */
	public static SearchActivity openSearch(MainActivity main) {
		main.findViewById(R.id.addFeed).performClick();
		// The in-place executor is saved so it can be restored once the search screen is set up.
		Executor inPlace = KCApplication.executor;
		// Posting to the main looper defers the load started in onCreate until idle() after setup,
		// when the fragment exists.
		KCApplication.executor = task -> new Handler(Looper.getMainLooper()).post(task);
		// nextStarted returns the search intent that the add-feed click started.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(main)).setup().get();
		idle();
		KCApplication.executor = inPlace;
		return search;
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity.
		return shadowOf(activity).getNextStartedActivity();
	}
}
