/*
 * Process-wide handler for uncaught exceptions. It logs the exception with the thread name, clears
 * the application cache when an application instance exists, then passes the exception on to the
 * handler that was installed before it.
 */
package com.ixdarel.android.frame.utils;

import android.util.Log;

import com.ixdarel.android.app.IxdarelApplication;

/**
 * 未捕获异常处理: 记录异常, 清理缓存, 再交给原来的处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = null;

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Building the singleton installs it as the default handler for all threads and keeps the
	 * previous one, so getInstance has to be called once for crash handling to take effect.
	 */
	private CrashHandler() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		IxdarelApplication application = IxdarelApplication.getApplication();
		// Cache clearing is skipped when no application instance is available.
		if (application != null) {
			application.clearCache();
		}
		// Handing off lets the previous handler's normal behaviour, such as ending the process,
		// still happen; when there was none, handling stops here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
