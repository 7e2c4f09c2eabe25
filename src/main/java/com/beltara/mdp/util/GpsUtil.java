/*
 * Reports whether the GPS location provider is switched on.
 */
package com.beltara.mdp.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /**
     * false when the device has no location service.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a LocationManager the check stops at false, so isProviderEnabled is never called
        // on null.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
