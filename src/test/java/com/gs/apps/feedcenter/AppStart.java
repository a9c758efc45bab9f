package com.gs.apps.feedcenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.SearchView;

import com.gs.apps.feedcenter.activity.DetailActivity;
import com.gs.apps.feedcenter.activity.LoginActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.activity.SearchActivity;
import com.gs.apps.feedcenter.activity.SettingsActivity;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * The start: runs the app the way Android would, under Robolectric as the host, against the Feedly
 * stand-in loaded with stubs/data/sample-feedly.json, and saves a PNG of each screen it reaches
 * under target/screens/. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		FeedlyStandIn standIn = Host.startStandIn("stubs/data/sample-feedly.json");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			Host.screenshot(login, "1-login");
			MainActivity main = Host.signIn(login).get();
			Host.screenshot(main, "2-main");

			((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
			// idleFor advances the paused main looper's clock by one second, so the drawer
			// animation completes before the shot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Host.screenshot(main, "3-drawer");

			SearchActivity search = Host.openSearch(main);
			((SearchView) search.findViewById(R.id.searchSV)).setQuery("garden", true);
			// Search results arrive asynchronously, so the test polls until the list has rows
			// instead of idling for a fixed time.
			Host.waitFor(() -> ((android.widget.ListView) search.findViewById(R.id.searchList)).getCount() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Host.screenshot(search, "4-search");

			((DrawerLayout) main.findViewById(R.id.drawerLayout)).closeDrawers();
			GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.articleGrid)).getRefreshableView();
			// Clicking the first grid child only records a started intent, because Robolectric
			// doesn't launch activities. nextStarted fetches that intent, and the detail activity
			// is built from it by hand.
			grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
			DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, Host.nextStarted(main)).setup().get();
			// Services started by the detail screen are run explicitly, since Robolectric records
			// them instead of running them.
			Host.runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Host.screenshot(detail, "5-detail");

			// Selecting the item directly needs no inflated options menu; the intent it starts is
			// picked up the same way as for detail.
			main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSettings));
			Intent settings = Host.nextStarted(main);
			Host.screenshot(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get(), "6-settings");
		} finally {
			standIn.stop();
		}
	}
}
