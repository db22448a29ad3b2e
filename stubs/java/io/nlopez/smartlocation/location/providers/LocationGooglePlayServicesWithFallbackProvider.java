// Stand-in for SmartLocation's location provider (no registry serves the library). The app only
// creates one; it asks it for nothing.
package io.nlopez.smartlocation.location.providers;

import android.content.Context;

public class LocationGooglePlayServicesWithFallbackProvider {

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
    }
}
