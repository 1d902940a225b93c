/*
 * TextView that counts down a duration. Time is measured with SystemClock.uptimeMillis, so
 * changing the wall clock has no effect. The HH, mm and ss placeholders in the format are replaced
 * with two-digit values, and the end text is shown when time runs out. Each tick is scheduled for
 * the moment the displayed second changes. Ticks stop on detach and resume on attach while a
 * countdown runs.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本:按格式(HH 时, mm 分, ss 秒)显示剩余时间,每秒刷新,结束后显示结束文字
 */
public class TimerTextView extends TextView {

	private static final String DEFAULT_FORMAT = "HH时mm分ss秒";
	private static final String DEFAULT_END_TEXT = "已结束";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** SystemClock.uptimeMillis() at which the countdown ends; 0 when none runs. */
	private long mEndTime = 0;
	private String mFormat = DEFAULT_FORMAT;
	private String mEndText = DEFAULT_END_TEXT;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startCountDown(long millis) {
		startCountDown(millis, DEFAULT_FORMAT, DEFAULT_END_TEXT);
	}

	/**
	 * Replaces any running countdown.
	 */
	public void startCountDown(long millis, String format, String endText) {
		mHandler.removeCallbacks(mTick);
		mFormat = format;
		mEndText = endText;
		// uptimeMillis does not advance during deep sleep, so sleep time is not counted against
		// the countdown.
		mEndTime = SystemClock.uptimeMillis() + millis;
		update();
	}

	private void update() {
		long left = mEndTime - SystemClock.uptimeMillis();
		if (left <= 0) {
			mEndTime = 0;
			setText(mEndText);
			return;
		}
		// Rounds up, so 1500 ms left shows 2 seconds, and 00 appears only when the end text takes
		// over.
		long seconds = (left + 999) / 1000;
		// Hours are not wrapped at 24: 90000 seconds shows as 25.
		String text = mFormat.replace("HH", pad(seconds / 3600))
				.replace("mm", pad(seconds / 60 % 60))
				.replace("ss", pad(seconds % 60));
		setText(text);
		// Next run when the shown second changes; only while attached (onAttachedToWindow resumes).
		if (isAttachedToWindow()) {
			// Trace: 2300 ms left shows 3 s and schedules the next run in 300 ms, when 2000 ms
			// left shows 2. An exact multiple such as 2000 waits a full second.
			long delay = left % 1000;
			mHandler.postDelayed(mTick, delay == 0 ? 1000 : delay);
		}
	}

	private static String pad(long value) {
		// Adds at most one leading zero; values of 100 or more are printed as they are.
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An end time of 0 means no countdown runs, so nothing is resumed.
		if (mEndTime != 0) {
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
