/*
 * Runs the app end to end against the local stub server and prints the main screen's visible text.
 * It starts the server, points HttpPublisher at it through the system property, and sets up
 * WelcomeActivity. It then polls the main looper and the shadow application until the welcome
 * screen starts another activity, launches MainActivity from that intent, and gives it more looper
 * time before print walks the view tree.
 */
package com.ixdarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarel.android.app.MainActivity;
import com.ixdarel.android.app.WelcomeActivity;
import com.ixdarel.android.frame.publisher.HttpPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (see README): does the host's part. Starts the server stand-in on 127.0.0.1,
 * points the app at it, launches WelcomeActivity from the manifest, follows it to MainActivity and
 * prints what the main screen shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// Set before any activity is built so that the very first requests already go to the stub.
		System.setProperty(HttpPublisher.SERVER_PROPERTY, server.url());
		System.out.println("server stand-in at " + server.url());
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent next = null;
		// Up to 200 rounds, each advancing the looper clock 100 ms and sleeping 20 ms of real time
		// for background threads, so at most about 20 simulated seconds pass.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("WelcomeActivity did not go on to the main screen");
		}
		// Built from the captured intent so MainActivity sees whatever extras the welcome screen
		// sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Another 50 rounds, about 5 simulated seconds, let the main screen's requests finish
		// before printing.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("== " + next.getComponent().getShortClassName() + " shows:");
		print(main.getWindow().getDecorView(), "");
		server.stop();
	}

	/**
	 * Depth-first walk; a view that is invisible or gone skips its whole subtree, and each level
	 * of nesting adds two spaces of indent.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
