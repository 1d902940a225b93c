/*
 * Each test only logs or initializes and makes no assertion, so it fails only if a call throws.
 * The @Before method logs ahead of every test. testHttp also calls the publisher's test method
 * after initialization.
 */
package com.ixdarel.android.test;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixdarel.android.frame.publisher.FilePublisher;
import com.ixdarel.android.frame.publisher.HttpPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests that run the HTTP and file publisher singletons against the context returned by
 * getContext(), under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class TestHttpProvider {

	Application app = new Application();

	private Context getContext() {
		// Robolectric supplies this application, so the publishers get a working context without a
		// device.
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void testLog() throws Exception {
		Log.d("TEST", "\ufffd\ufffd\ufffd\ufffd\u02b9\ufffd\ufffd11111111111111111111111111111111111111111111111111");
	}

	@Before
	public void before() {
		Log.d("TEST", "HTTP before 11111111111111111111111111111111111111111111");
	}

	@Test
	public void testHttp() {
		Log.d("TEST", "Test http");
		HttpPublisher provider = HttpPublisher.getInstance();
		Context context = getContext();
		// initialize runs before test, the same order the app's onInit uses before it sends
		// requests.
		provider.initialize(context);
		provider.test();
	}

	@Test
	public void testFile() {
		Log.d("TEST", "Test http");
		FilePublisher provider = FilePublisher.getInstance();
		Context context = getContext();
		// Only initialization is exercised here, and the test passes unless it throws.
		provider.initialize(context);
	}

}
