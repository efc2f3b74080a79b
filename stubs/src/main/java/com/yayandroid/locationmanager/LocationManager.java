// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs). get() checks the location permission, then asks the fused provider of Google Play
// services when it is configured and available, else (or on its timeout, when fallbackToDefault) the
// platform GPS provider and then the network provider, each for its wait period. A recent enough last known
// location is delivered at once. Without keepTracking, updates stop after the first location.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.constants.FailType;
import com.yayandroid.locationmanager.constants.ProcessType;
import com.yayandroid.locationmanager.constants.ProviderType;
import com.yayandroid.locationmanager.listener.LocationListener;

public class LocationManager {

    private static final String TAG = "LocationManager";
    private static boolean logEnabled;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean waiting;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;
    private android.location.LocationListener providerListener;
    private Runnable timeout;

    private LocationManager(Builder builder) {
        context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public boolean isWaitingForLocation() {
        return waiting;
    }

    /**
     * Without permission this fails at once with PERMISSION_DENIED, whereas the library first
     * requests the permission at runtime through its permission configuration. Since no request is
     * ever made, onPermissionGranted always gets true.
     */
    public void get() {
        cancel();
        if (!hasPermission()) {
            log("no location permission");
            fail(FailType.PERMISSION_DENIED);
            return;
        }
        if (listener != null) {
            listener.onPermissionGranted(true);
        }
        waiting = true;
        GooglePlayServicesConfiguration play = configuration.googlePlayServicesConfiguration();
        if (play != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            startPlayServices(play);
        } else if (play == null || play.fallbackToDefault()) {
            startDefaultProviders();
        } else {
            // The user is never prompted to install or update Google Play services here, which the
            // library can do when so configured.
            fail(FailType.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE);
        }
    }

    /** Stops every pending request; nothing more is reported until get() is called again. */
    public void cancel() {
        waiting = false;
        clearTimeout();
        if (fusedClient != null && fusedCallback != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
        }
        fusedCallback = null;
        if (providerListener != null) {
            platform().removeUpdates(providerListener);
        }
        providerListener = null;
    }

    // --- Google Play services ---

    private void startPlayServices(final GooglePlayServicesConfiguration play) {
        processType(ProcessType.GETTING_LOCATION_FROM_GOOGLE_PLAY_SERVICES);
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
        if (play.ignoreLastKnowLocation()) {
            // The device location settings are neither checked nor offered to the user before
            // requesting, as the library's settings API option would do.
            requestPlayServicesUpdates(play);
            return;
        }
        try {
            fusedClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (!waiting) {
                            return;
                        }
                        if (location != null && isAcceptable(location)) {
                            deliver(location);
                            if (!waiting) {
                                return;
                            }
                        }
                        requestPlayServicesUpdates(play);
                    })
                    .addOnFailureListener(e -> requestPlayServicesUpdates(play));
        } catch (SecurityException e) {
            fail(FailType.PERMISSION_DENIED);
        }
    }

    private void requestPlayServicesUpdates(final GooglePlayServicesConfiguration play) {
        if (!waiting) {
            return;
        }
        fusedCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result == null ? null : result.getLastLocation();
                if (location != null) {
                    deliver(location);
                }
            }
        };
        try {
            fusedClient.requestLocationUpdates(play.locationRequest(), fusedCallback, Looper.getMainLooper())
                    .addOnFailureListener(e -> playServicesGaveUp(play, FailType.GOOGLE_PLAY_SERVICES_CONNECTION_FAIL));
        } catch (SecurityException e) {
            fail(FailType.PERMISSION_DENIED);
            return;
        }
        startTimeout(play.waitPeriod(), () -> playServicesGaveUp(play, FailType.TIMEOUT));
    }

    private void playServicesGaveUp(GooglePlayServicesConfiguration play, int failType) {
        if (!waiting) {
            return;
        }
        log("Google Play services gave no location (" + failType + ")");
        if (fusedCallback != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
            fusedCallback = null;
        }
        if (play.fallbackToDefault() && configuration.defaultProviderConfiguration() != null) {
            startDefaultProviders();
        } else {
            fail(failType);
        }
    }

    // --- platform providers ---

    private void startDefaultProviders() {
        DefaultProviderConfiguration config = configuration.defaultProviderConfiguration();
        if (config == null) {
            fail(FailType.GOOGLE_PLAY_SERVICES_NOT_AVAILABLE);
            return;
        }
        Location best = null;
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = platform().getLastKnownLocation(provider);
                if (last != null && isAcceptable(last) && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // provider missing or not permitted: nothing known from it
            }
        }
        if (best != null) {
            deliver(best);
            if (!waiting) {
                return;
            }
        }
        requestProvider(ProviderType.GPS);
    }

    private void requestProvider(final int providerType) {
        if (!waiting) {
            return;
        }
        DefaultProviderConfiguration config = configuration.defaultProviderConfiguration();
        final String provider = providerType == ProviderType.GPS
                ? android.location.LocationManager.GPS_PROVIDER : android.location.LocationManager.NETWORK_PROVIDER;
        boolean enabled;
        try {
            enabled = platform().isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            enabled = false;
        }
        if (!enabled) {
            // A disabled provider is skipped straight to the next one; the library can instead ask
            // the user to turn GPS on when its default provider configuration says so.
            nextProvider(providerType, FailType.NETWORK_NOT_AVAILABLE);
            return;
        }
        processType(providerType == ProviderType.GPS
                ? ProcessType.GETTING_LOCATION_FROM_GPS_PROVIDER : ProcessType.GETTING_LOCATION_FROM_NETWORK_PROVIDER);
        providerListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                if (listener != null) {
                    listener.onStatusChanged(p, status, extras);
                }
            }

            @Override
            public void onProviderEnabled(String p) {
                if (listener != null) {
                    listener.onProviderEnabled(p);
                }
            }

            @Override
            public void onProviderDisabled(String p) {
                if (listener != null) {
                    listener.onProviderDisabled(p);
                }
            }
        };
        try {
            platform().requestLocationUpdates(provider, config.requiredTimeInterval(),
                    config.requiredDistanceInterval(), providerListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(FailType.PERMISSION_DENIED);
            return;
        }
        startTimeout(config.waitPeriod(providerType), () -> {
            platform().removeUpdates(providerListener);
            providerListener = null;
            nextProvider(providerType, FailType.TIMEOUT);
        });
    }

    private void nextProvider(int providerType, int failType) {
        if (providerType == ProviderType.GPS) {
            requestProvider(ProviderType.NETWORK);
        } else {
            fail(failType);
        }
    }

    // --- common ---

    private boolean isAcceptable(Location location) {
        DefaultProviderConfiguration config = configuration.defaultProviderConfiguration();
        if (config == null) {
            return true;
        }
        boolean fresh = System.currentTimeMillis() - location.getTime() <= config.acceptableTimePeriod();
        boolean accurate = location.hasAccuracy() && location.getAccuracy() <= config.acceptableAccuracy();
        return fresh && accurate;
    }

    private void deliver(Location location) {
        log("location " + location);
        clearTimeout();
        if (!configuration.keepTracking()) {
            cancel();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void fail(int failType) {
        cancel();
        if (listener != null) {
            listener.onLocationFailed(failType);
        }
    }

    private void processType(int type) {
        if (listener != null) {
            listener.onProcessTypeChanged(type);
        }
    }

    private void startTimeout(long millis, Runnable action) {
        clearTimeout();
        timeout = action;
        handler.postDelayed(action, millis);
    }

    private void clearTimeout() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private android.location.LocationManager platform() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {

        private final Context context;
        private LocationConfiguration configuration;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            if (configuration == null) {
                throw new IllegalStateException("configuration(...) is required");
            }
            return new LocationManager(this);
        }
    }
}
