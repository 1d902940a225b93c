/*
 * TextView that shows the time left until a wall-clock end time. It redraws on a main-thread
 * Handler every mInterval milliseconds. Ticks stop when the view is detached and resume on attach
 * while a countdown is running. The remaining time comes from System.currentTimeMillis, so
 * changing the device clock changes what is shown.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 距结束时间的倒计时,按给定间隔刷新
 */
public class CountDownView extends TextView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Epoch milliseconds at which the countdown ends; null when none runs. */
	private Long mFinishTime;
	private long mInterval = 1000;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * finishTime: epoch milliseconds; interval: milliseconds between refreshes. Replaces any running
	 * countdown.
	 */
	public void startCountDown(Long finishTime, Long interval) {
		mHandler.removeCallbacks(mTick);
		mFinishTime = finishTime;
		// Both arguments are unboxed or stored as given; finishTime must not be null, because
		// update subtracts from it right away.
		mInterval = interval;
		update();
	}

	private void update() {
		long left = mFinishTime - System.currentTimeMillis();
		if (left <= 0) {
			// Clearing the end time marks the countdown as over, so reattaching does not restart
			// it.
			mFinishTime = null;
			setText("已结束");
			return;
		}
		long seconds = left / 1000;
		long days = seconds / 86400;
		// Trace: 90061000 ms left gives 90061 s, 1 day, 1 hour, 1 minute and 1 second, shown as
		// "剩余1天01时01分01秒". Division truncates, so 999 ms left shows 00时00分00秒.
		String time = String.format("%02d时%02d分%02d秒", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
		setText(days > 0 ? "剩余" + days + "天" + time : "剩余" + time);
		// Only while attached; onAttachedToWindow resumes.
		if (isAttachedToWindow()) {
			mHandler.postDelayed(mTick, mInterval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mFinishTime != null) {
			// Any pending tick is removed first, so resuming never starts a second tick chain.
			mHandler.removeCallbacks(mTick);
			update();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}
}
