/*
 * Stand-in for the Baidu location SDK's client (a device SDK that no registry serves). start()
 * asks the device's LocationManager for GPS updates at the option's scan span and hands each fix,
 * as a BDLocation, to the registered listeners; stop() ends the updates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation bdLocation = new BDLocation(location);
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(bdLocation);
            }
        }
    };

    public LocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getScanSpan(), 0,
                gpsListener, Looper.getMainLooper());
        started = true;
    }

    public void stop() {
        locationManager.removeUpdates(gpsListener);
        started = false;
    }
}
