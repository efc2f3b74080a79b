// Stand-in for yayandroid LocationManager 2.x (com.yayandroid.locationmanager), not served here (only 1.0.4 is,
// whose API differs): whether to keep tracking and which sources to use.
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {

    private final boolean keepTracking;
    private final DefaultProviderConfiguration defaultProviderConfiguration;
    private final GooglePlayServicesConfiguration googlePlayServicesConfiguration;

    private LocationConfiguration(Builder b) {
        keepTracking = b.keepTracking;
        defaultProviderConfiguration = b.defaultProviderConfiguration;
        googlePlayServicesConfiguration = b.googlePlayServicesConfiguration;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    public DefaultProviderConfiguration defaultProviderConfiguration() {
        return defaultProviderConfiguration;
    }

    public GooglePlayServicesConfiguration googlePlayServicesConfiguration() {
        return googlePlayServicesConfiguration;
    }

    public static final class Builder {
        private boolean keepTracking;
        private DefaultProviderConfiguration defaultProviderConfiguration;
        private GooglePlayServicesConfiguration googlePlayServicesConfiguration;

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            this.defaultProviderConfiguration = configuration;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            this.googlePlayServicesConfiguration = configuration;
            return this;
        }

        public LocationConfiguration build() {
            if (defaultProviderConfiguration == null && googlePlayServicesConfiguration == null) {
                throw new IllegalStateException("Set at least one of useDefaultProviders / useGooglePlayServices");
            }
            return new LocationConfiguration(this);
        }
    }
}
