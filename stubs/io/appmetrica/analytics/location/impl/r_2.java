// Stand-in for AppMetrica's location-module internal class (shrunk to r in the build the app was
// made with; the served 7.2.1 jars have no location module), that app.location5.LocationManagerFunction
// uses: for one location provider it reads from a LocationManager the last known location (b) or
// whether the provider is enabled (a).
package io.appmetrica.analytics.location.impl;

import android.location.Location;
import android.location.LocationManager;

public final class r_2 {
    public final String provider;

    public r_2(String provider) {
        this.provider = provider;
    }

    /** Whether the owner's provider is enabled on this manager. */
    public static Boolean a(r_2 owner, LocationManager manager) {
        return manager.isProviderEnabled(owner.provider);
    }

    /** The owner's provider's last known location, null when it has none. */
    @SuppressWarnings("MissingPermission")
    public static Location b(r_2 owner, LocationManager manager) {
        return manager.getLastKnownLocation(owner.provider);
    }
}
