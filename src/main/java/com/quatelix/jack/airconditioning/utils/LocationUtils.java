package com.quatelix.jack.airconditioning.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The phone's last known position, for the service-centre lookup and the device bind.
 */
public class LocationUtils {
    private static LocationUtils sInstance;
    private final LocationManager mLocationManager;

    private LocationUtils(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The newest fix any enabled provider has; null without one or without location permission.
     */
    public Location showLocation() {
        Location best = null;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Log.e("LocationUtils", "no location permission: " + e.getMessage());
        }
        return best;
    }
}
