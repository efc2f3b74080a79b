/*
 * Shared location constants: the coarse and fine location permissions, and a factory for a default
 * LocationRequest.
 */
package app.location;

import android.Manifest;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

public final class ThemeIds {

  public final static String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION};

  public static LocationRequest createLocationRequest() {
    final LocationRequest locationRequest = LocationRequest.create();
    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    // TimeUnit converts 5 minutes to 300000 ms here, and 1 minute to 60000 ms below as the fastest
    // allowed update rate.
    locationRequest.setInterval(TimeUnit.MINUTES.toMillis(5));
    locationRequest.setFastestInterval(TimeUnit.MINUTES.toMillis(1));
    return locationRequest;
  }
}
