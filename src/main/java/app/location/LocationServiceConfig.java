/*
 * Top-level location settings that bundle a LocationConfig, a DefaultProviderConfiguration, a
 * debug logging flag and a GooglePlayConfiguration. The nested builder collects the first three
 * through setters. Its build checks that at least one provider configuration was given, then fills
 * in a Google Play configuration whose location source is a DefaultPermissionRequest.
 */
package app.location;

import app.permission.DefaultPermissionRequest;

public class LocationServiceConfig {
    private final DefaultProviderConfiguration defaultProviderConfiguration;
    private final LocationConfig locationConfiguration;

    private final boolean debugLogging;
    private final GooglePlayConfiguration googlePlayConfiguration;

    public DefaultProviderConfiguration getDefaultProviderConfiguration() {
        return defaultProviderConfiguration;
    }

    public LocationConfig getLocationConfiguration() {
        return locationConfiguration;
    }

    public boolean getDebugLogging() {
        return debugLogging;
    }

    public GooglePlayConfiguration getGooglePlayConfiguration() {
        return googlePlayConfiguration;
    }

    /**
     * Only build calls this, after the default is filled in, so getGooglePlayConfiguration never
     * returns null; one of the two provider configurations may be null, but never both.
     */
    private LocationServiceConfig(LocationServiceConfigBuilder builder) {
        this.debugLogging = builder.debugLogging;
        this.googlePlayConfiguration = builder.googlePlayConfiguration;
        this.locationConfiguration = builder.locationConfiguration;
        this.defaultProviderConfiguration = builder.defaultProviderConfiguration;
    }

    public static class LocationServiceConfigBuilder {
        private boolean debugLogging = false;
        private LocationConfig locationConfiguration;
        private DefaultProviderConfiguration defaultProviderConfiguration;
        private GooglePlayConfiguration googlePlayConfiguration;

        public LocationServiceConfigBuilder setDebugLogging(boolean debugLogging) {
            this.debugLogging = debugLogging;
            return this;
        }

        public LocationServiceConfigBuilder setDefaultProviderConfiguration(DefaultProviderConfiguration defaultProviderConfiguration) {
            this.defaultProviderConfiguration = defaultProviderConfiguration;
            return this;
        }

        public LocationServiceConfigBuilder setLocationConfiguration(LocationConfig locationConfiguration) {
            this.locationConfiguration = locationConfiguration;
            return this;
        }

        public LocationServiceConfig build() {

            // Both null throws IllegalStateException and leaves the builder unchanged, so setting
            // one of them and calling build again works.
            if (this.locationConfiguration == null && this.defaultProviderConfiguration == null) {
                throw new IllegalStateException("You need to specify one of the provider configurations. Please see GooglePlayServicesConfiguration and DefaultProviderConfiguration");
            }

            // populate defaults, after we check the user input
            if (this.googlePlayConfiguration == null) {
                // Because a source is supplied, GooglePlayConfigurationBuilder.build skips
                // creating its own PermissionRequest. The result is stored on this builder, so
                // later build calls reuse the same instance.
                this.googlePlayConfiguration = new GooglePlayConfiguration.GooglePlayConfigurationBuilder()
                        .setLocationSource(new DefaultPermissionRequest())
                        .build();
            }

            return new LocationServiceConfig(this);
        }
    }
}
