/* Stand-in for the Baidu location SDK's LocationClient (not served by Maven Central; it is a
 * device service): once started, reads Android's LocationManager (the newest last known fix of
 * its providers) at once and then every scan span on the main thread, and hands each fix that
 * differs from the last one handed out to the registered listeners, with the address from
 * android.location.Geocoder when the option asks for one and the geocoder answers. */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Location lastFix;
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			requestLocation();
			if (option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** Reads the device's location now and hands it out if it is a new fix. */
	public void requestLocation() {
		Location fix = readFix();
		if (fix == null || (lastFix != null && fix.getLatitude() == lastFix.getLatitude()
				&& fix.getLongitude() == lastFix.getLongitude() && fix.getTime() == lastFix.getTime())) {
			return;
		}
		lastFix = fix;
		BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
		if (option.isNeedAddress()) {
			location.setAddrStr(address(fix));
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private Location readFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Set<String> providers = new LinkedHashSet<String>(Arrays.asList(LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER));
		providers.addAll(manager.getAllProviders());
		if (!option.isOpenGps()) {
			providers.remove(LocationManager.GPS_PROVIDER);
		}
		Location best = null;
		for (String provider : providers) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			} catch (RuntimeException e) {
				// no permission for this provider, or it is unknown here
			}
		}
		return best;
	}

	private String address(Location fix) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address address = found.get(0);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				text.append(address.getAddressLine(i));
			}
			if (text.length() == 0) {
				for (String part : new String[] { address.getAdminArea(), address.getLocality(),
						address.getSubLocality(), address.getThoroughfare(), address.getFeatureName() }) {
					if (part != null) {
						text.append(part);
					}
				}
			}
			return text.length() == 0 ? null : text.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
