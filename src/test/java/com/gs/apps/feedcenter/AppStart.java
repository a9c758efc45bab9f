package com.gs.apps.feedcenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.gs.apps.feedcenter.activity.LoginActivity;
import com.gs.apps.feedcenter.activity.MainActivity;
import com.gs.apps.feedcenter.stub.FeedlyStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
			MainActivity main = Host.signIn(login);
			Host.screenshot(main, "2-main");

			((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Host.screenshot(main, "3-drawer");
		} finally {
			standIn.stop();
		}
	}
}
