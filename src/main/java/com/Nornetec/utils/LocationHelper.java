/*
 * Requests a single location fix from the application's shared Baidu LocationClient and hands it
 * to a QLocationListener. The constructor configures the client, and callers then call
 * registerListener and start. On the first result, the inner listener stops the client and
 * unregisters itself before forwarding the location, so each start gives at most one callback when
 * a listener was supplied.
 */
package com.Nornetec.utils;

import android.content.Context;

import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    /**
     * Coordinate type passed to the SDK for the positions it returns.
     */
    private String locationType = "bd09ll";

    private QLocationListener qLocationListener;

    private MyLocationListener locationListener;

    private LocationClient locationClient;

    private Context context;

    public LocationHelper(Context context, QLocationListener qLocationListener) {
        this.qLocationListener = qLocationListener;
        this.context = context;
        // The context must be a QBaseActivity whose application is NornetecApplication, or the
        // casts throw. The client is shared, so these options apply to every user of it.
        NornetecApplication nornetecApplication = ((NornetecApplication) ((QBaseActivity) context).getApplication());
        locationClient = nornetecApplication.mLocationClient;
        locationListener = new MyLocationListener();
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClientOption.setCoorType(locationType);
        locationClient.setLocOption(locationClientOption);
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    public void registerListener() {
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * Exceptions from unregistering are swallowed, so calling this after the listener has already
     * removed itself does not throw.
     */
    public void unRegisterListener() {
        try {
            locationClient.unRegisterLocationListener(locationListener);
        } catch (Exception e) {

        }

    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // With no QLocationListener, the client is left running and results are dropped.
            if (qLocationListener != null) {
                try {
                    locationClient.stop();
                    locationClient.unRegisterLocationListener(locationListener);
                } catch (Exception e) {
                }
                qLocationListener.location(bdLocation);
            }
        }
    }
}
