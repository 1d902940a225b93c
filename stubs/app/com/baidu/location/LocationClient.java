/*
 * Stand-in for the Baidu location client (com.baidu.location.LocationClient), standing in for the
 * device's positioning. After start() it hands a fix to every registered listener on the main
 * thread, at once and then every scan span (once when the span is 0), until stop(). The position
 * comes from the system properties ixdarel.latitude and ixdarel.longitude, read at each fix,
 * defaulting to MarkUtils.DEFAULT_LATITUDE / DEFAULT_LONGITUDE.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdarel.android.frame.utils.MarkUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** 定位精度半径, 米 */
	private static final float RADIUS = 30f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					readDouble("ixdarel.latitude", MarkUtils.DEFAULT_LATITUDE),
					readDouble("ixdarel.longitude", MarkUtils.DEFAULT_LONGITUDE), RADIUS);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.getScanSpan() > 0) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private static double readDouble(String key, double def) {
		String value = System.getProperty(key);
		return value == null ? def : Double.parseDouble(value);
	}
}
