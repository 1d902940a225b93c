package com.ixdarel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.WelcomeActivity;
import com.ixdarel.android.frame.publisher.HttpPublisher;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBusReset;

import com.tencent.mm.sdk.openapi.WeChatControl;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.ServerControl;
import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: a fresh server stand-in on 127.0.0.1 for each test, the app
 * pointed at it through the ixdarel.server setting, and helpers that drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		System.setProperty(HttpPublisher.SERVER_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		EventBusReset.reset();
		ServerControl.setPaid(false);
		WeChatControl.setPaid(false);
		WelcomeActivity.CAN_START = false;
		SubscriberActivity.acitityTag = null;
	}

	/** Points the app at a free port of this machine, where nothing answers. */
	protected void pointAtNothing() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty(HttpPublisher.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	protected IxdarelApplication app() {
		return (IxdarelApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in as the server's known user without going through the login screen. */
	protected User login() {
		User user = new User();
		user.setId("1001");
		user.setPhone("13800000000");
		user.setName("张三");
		user.setSex("男");
		app().setUserInfo(user);
		return user;
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the app started last, as the system would. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
		return launch(type, intent);
	}

	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits until the toast with this text shows. */
	protected void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		idle();
	}
}
