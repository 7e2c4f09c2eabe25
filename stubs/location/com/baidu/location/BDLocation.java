/*
 * Stand-in for the Baidu location SDK's fix (a device SDK that no registry serves). Coordinates
 * are passed through from android.location.Location unconverted.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the Baidu SDK's BDLocation, this stub has no public no-argument constructor or setters,
 * so values come only from a copy or a GPS fix.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String time;
    private final String locTypeDescription;

    public BDLocation(BDLocation location) {
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        this.time = location.time;
        this.locTypeDescription = location.locTypeDescription;
    }

    BDLocation(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        this.locTypeDescription = location.getProvider() + " location successful";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String getTime() {
        return time;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }
}
