// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): settings for the fused provider of Google Play services. The ask-for flags
// (install/update Play services, settings-API dialog) need an activity that this stand-in is never
// given, so they are kept but no dialog is shown; failOnConnectionSuspended / failOnSettingsApiSuspended
// are kept as well (the fused client has no suspended state here).
package com.yayandroid.locationmanager.configuration;

import com.google.android.gms.location.LocationRequest;

public final class GooglePlayServicesConfiguration {

    private final LocationRequest locationRequest;
    private final boolean fallbackToDefault;
    private final boolean ignoreLastKnowLocation;
    private final long waitPeriod;

    /**
     * Only the request, fallback, ignore-last-known and wait values are copied, so the ask-for and
     * fail-on flags set on the Builder reach nothing built. The library's configuration carries
     * them and returns them from getters.
     */
    private GooglePlayServicesConfiguration(Builder b) {
        locationRequest = b.locationRequest;
        fallbackToDefault = b.fallbackToDefault;
        ignoreLastKnowLocation = b.ignoreLastKnowLocation;
        waitPeriod = b.waitPeriod;
    }

    public LocationRequest locationRequest() {
        return locationRequest;
    }

    public boolean fallbackToDefault() {
        return fallbackToDefault;
    }

    public boolean ignoreLastKnowLocation() {
        return ignoreLastKnowLocation;
    }

    public long waitPeriod() {
        return waitPeriod;
    }

    public static final class Builder {
        /**
         * No Builder method replaces this request, so every configuration built here uses these
         * defaults. The library's Builder takes a custom LocationRequest.
         */
        private LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 60 * 1000L)
                .setFastestInterval(60 * 1000L);
        private boolean fallbackToDefault = true;
        private boolean askForGooglePlayServices;
        private boolean askForSettingsApi = true;
        private boolean failOnConnectionSuspended = true;
        private boolean failOnSettingsApiSuspended;
        private boolean ignoreLastKnowLocation;
        private long waitPeriod = 20 * 1000L;

        public Builder fallbackToDefault(boolean fallback) {
            this.fallbackToDefault = fallback;
            return this;
        }

        public Builder askForGooglePlayServices(boolean ask) {
            this.askForGooglePlayServices = ask;
            return this;
        }

        public Builder askForSettingsApi(boolean ask) {
            this.askForSettingsApi = ask;
            return this;
        }

        public Builder failOnConnectionSuspended(boolean fail) {
            this.failOnConnectionSuspended = fail;
            return this;
        }

        public Builder failOnSettingsApiSuspended(boolean fail) {
            this.failOnSettingsApiSuspended = fail;
            return this;
        }

        public Builder ignoreLastKnowLocation(boolean ignore) {
            this.ignoreLastKnowLocation = ignore;
            return this;
        }

        public Builder setWaitPeriod(long millis) {
            this.waitPeriod = millis;
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration(this);
        }
    }
}
