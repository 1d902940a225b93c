/*
 * Tests leaving the app from the main screen and crash handling, both of which act on the car
 * viewing history kept by VechileProvider. The exit test records one viewed car, then checks that
 * a back press only shows a hint, that a second press after more than two seconds shows the hint
 * again, and that a prompt second press finishes every open screen and writes the history to
 * shared preferences. The crash test swaps in a fresh CrashHandler singleton by reflection and
 * checks that it clears the history and passes the exception on to the handler installed before
 * it.
 */
package com.ixdarel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.frame.publisher.SharedPublisher;
import com.ixdarel.android.frame.utils.CrashHandler;
import com.ixdarel.android.user.SettingActivity;
import com.ixdarel.android.vechile.VechileConfig;
import com.ixdarel.android.vechile.VechileProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainExitTest extends AppTest {

	/**
	 * Adds a car with only an id to the history; the assertions read that id back.
	 */
	private static VechileConfig viewed(int id) {
		VechileConfig car = new VechileConfig();
		car.setId(id);
		VechileProvider.getInstance().addVechileHistory(car);
		return car;
	}

	private static void back(MainActivity main) {
		// Only ACTION_DOWN is sent, so the screen has to react on key down.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void secondBackWithinTwoSecondsExitsAndSavesTheHistory() throws InterruptedException {
		MainActivity main = launch(MainActivity.class);
		SettingActivity other = launch(SettingActivity.class);
		viewed(4011);
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// the app times the presses by the wall clock: too late for a second press, only the hint again
		Thread.sleep(2100);
		back(main);
		// Two hints so far, so the late press did not exit.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		back(main);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		// The one viewed car is the first element of the saved JSON array.
		assertEquals(4011, JSON.parseArray(SharedPublisher.getInstance().getString("vechileHistory"))
				.getJSONObject(0).getIntValue("id"));
	}

	@Test
	public void crashClearsTheHistoryAndHandsOnToThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The singleton is kept and restored in finally so other tests get the handler they
		// started with.
		Object kept = instance.get(null);
		Throwable[] passed = new Throwable[1];
		try {
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
			// Clearing the field makes getInstance build a new handler, which installs itself over
			// the lambda and keeps the lambda as the handler to pass on to.
			instance.set(null, null);
			CrashHandler handler = CrashHandler.getInstance();
			assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

			viewed(4011);
			RuntimeException crash = new IllegalStateException("crash");
			handler.uncaughtException(Thread.currentThread(), crash);
			assertTrue(VechileProvider.getInstance().getVechileHistory().isEmpty());
			assertSame(crash, passed[0]);
		} finally {
			instance.set(null, kept);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
