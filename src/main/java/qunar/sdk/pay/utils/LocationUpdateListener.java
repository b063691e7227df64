/*
 * Stops location updates once the first location arrives and ignores the location value itself,
 * which suits a single refresh.
 */
package qunar.sdk.pay.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 只为刷新一次位置而注册：收到第一个定位后即注销
 */
public class LocationUpdateListener implements LocationListener {

	private final LocationManager locationManager;

	public LocationUpdateListener(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Removes only the registration that was made with this same listener instance.
		locationManager.removeUpdates(this);
	}

	/**
	 * Status and provider changes need no handling for a single refresh.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
