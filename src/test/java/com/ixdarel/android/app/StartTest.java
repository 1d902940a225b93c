/*
 * Checks the start path: the welcome screen shows the version, finishes once the update check and
 * fade are done, and starts MainActivity, whose four tab labels and price entry are then checked.
 */
package com.ixdarel.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixdarel.android.AppTest;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void welcomeShowsVersionThenOpensMainWithFourTabs() {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		assertEquals("V1.2.0", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());
		// the update check (no newer version) lets the screen go on once the fade is over
		waitFor("the welcome screen to go on", () -> {
			// Each poll advances the looper 100 ms so the fade's timed steps run; the idle in
			// waitFor alone runs only tasks that are already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return welcome.isFinishing();
		});
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = launch(MainActivity.class, next);
		assertEquals("首页", ((TextView) main.findViewById(R.id.main_index)).getText().toString());
		assertEquals("流程", ((TextView) main.findViewById(R.id.main_flow)).getText().toString());
		assertEquals("订单", ((TextView) main.findViewById(R.id.main_order)).getText().toString());
		assertEquals("我的", ((TextView) main.findViewById(R.id.main_mine)).getText().toString());
		// main_price is not one of the four tabs; it opens the car screen.
		click(main, R.id.main_price);
		// Compared by name string, so the class need not be imported here.
		assertEquals("com.ixdarel.android.vechile.VechileMainActivity", nextStarted().getComponent().getClassName());
	}
}
