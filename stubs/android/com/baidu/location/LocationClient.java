package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Baidu's location SDK (the device's position fix). The device's position comes from the
 * system property "baidu.location" = "latitude,longitude,city,address" (default: near the company's
 * position in the content stand-in's data); an empty value is a device without a fix, which tells nothing.
 * After start() the registered listeners are told the position on the main thread.
 */
public class LocationClient {
	public static final String POSITION = "baidu.location";
	public static final String DEFAULT_POSITION = "39.9087,116.3975,北京市,北京市东城区东长安街1号";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final String[] fix = System.getProperty(POSITION, DEFAULT_POSITION).split(",", 4);
		if (fix.length < 4) {
			return;
		}
		final boolean withAddress = "all".equals(option.addrType);
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]),
						option.openGps ? 10f : 100f, withAddress ? fix[2] : null, withAddress ? fix[3] : null);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
